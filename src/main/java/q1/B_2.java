/*
 * A Runnable that C_2.b posts to apply a connection result. With no connection stored for the
 * callbacks' key, it does nothing. If the result's h() is true, it marks the callbacks ready.
 * Then, depending on the client's o(), it either passes on the stored account data or calls the
 * client's b, and a SecurityException there becomes result code 10. Any other result goes to the
 * connection's H.
 */
package q1;

import android.util.Log;

public final class B_2 implements Runnable {

    public final C_2 g;
    public final o1.a_2 f;

    public B_2(C_2 callbacks, o1.a_2 result) {
        this.g = callbacks;
        this.f = result;
    }

    @Override
    public final void run() {
        y_2 connection = (y_2) e_2.w(g.f).get(C_2.f(g));
        if (connection == null) {
            return;
        }
        if (f.h()) {
            C_2.g(g, true);
            if (C_2.e(g).o()) {
                C_2.h(g);
            } else {
                try {
                    C_2.e(g).b(null, C_2.e(g).d());
                } catch (SecurityException se) {
                    Log.e("GoogleApiManager", "Failed to get service from broker. ", se);
                    C_2.e(g).e("Failed to get service from broker.");
                    connection.H(new o1.a_2(10), null);
                }
            }
        } else {
            connection.H(f, null);
        }
    }
}
