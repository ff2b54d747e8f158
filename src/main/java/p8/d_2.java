/*
 * A function of the same shape: the stored flag and the input cast to I7.b_2 go to e_2.e.
 */
package p8;

import r7.l_2;

public class d_2 implements l_2 {
    public final boolean f;

    public d_2(boolean f) {
        this.f = f;
    }

    @Override
    public Object i(Object it) {
        return e_2.e(f, (I7.b_2) it);
    }
}
