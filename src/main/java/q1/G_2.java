/*
 * A U_2 subtype whose subclasses answer f and supply the features g for each connection.
 */
package q1;

public abstract class G_2 extends U_2 {
    public G_2(int method) {
        super(method);
    }

    public abstract boolean f(y_2 connection);

    public abstract o1.c_2[] g(y_2 connection);
}
