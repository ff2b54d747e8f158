/*
 * A stateless singleton function that casts its input to m_2 and returns the result of e_2.c.
 */
package p8;

import I7.m_2;

import r7.l_2;

public class b_2 implements l_2 {
    public static final b_2 f = new b_2();

    @Override
    public Object i(Object it) {
        return e_2.c((m_2) it);
    }
}
