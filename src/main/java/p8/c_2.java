/*
 * Carries a fixed flag and passes it to e_2.d, together with the input cast to I7.b_2.
 */
package p8;

public class c_2 implements J8.b_2.c_2 {
    public final boolean a;

    public c_2(boolean a) {
        this.a = a;
    }

    @Override
    public Iterable a(Object it) {
        return e_2.d(a, (I7.b_2) it);
    }
}
