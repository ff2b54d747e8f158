/* Stand-in for kotlin-reflect: a function of one argument. */
package r7;

public interface l_2 {
    Object i(Object it);
}
