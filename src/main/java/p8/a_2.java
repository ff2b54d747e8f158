/*
 * A stateless singleton that casts its input to t0_2 and returns the result of e_2.b.
 */
package p8;

import I7.t0_2;

public class a_2 implements J8.b_2.c_2 {
    public static final a_2 a = new a_2();

    @Override
    public Iterable a(Object it) {
        return e_2.b((t0_2) it);
    }
}
