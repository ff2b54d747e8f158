/* Stand-in for Google Play services: one client's connection: the failures and suspensions reported to it, its pending sign-in, and its call counter. */
package q1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class y_2 {
    public final Object a;
    public final List<Integer> b = new CopyOnWriteArrayList<>();
    public final List<Integer> c = new CopyOnWriteArrayList<>();
    public boolean d;
    public int e;

    public y_2(Object client) {
        this.a = client;
    }

    public static boolean M(y_2 connection) {
        return connection.d;
    }

    public final void H(o1.a_2 result, Exception exception) {
        b.add(result.b());
    }

    public final void I(o1.a_2 result) {
        b.add(result.b());
    }

    public final void a(int cause) {
        c.add(cause);
    }

    public final Object v() {
        return a;
    }

    public final void G() {
        e++;
    }

    public final int t() {
        return e;
    }
}
