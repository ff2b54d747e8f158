package q1;

import android.util.Log;

import java.util.Set;

/**
 * Sign-in and connection callbacks for one client and key, reporting to the manager's connection
 * for that key.
 */
public final class C_2 implements r1.c_2.c_3, M_2 {
    public final p1.a_2.f_2 a;
    public final b_2 b;
    public r1.i_2 c;
    public Set d;
    public boolean e;
    public final e_2 f;

    public C_2(e_2 manager, p1.a_2.f_2 client, b_2 key) {
        this.f = manager;
        this.c = null;
        this.d = null;
        this.e = false;
        this.a = client;
        this.b = key;
    }

    public static p1.a_2.f_2 e(C_2 callbacks) {
        return callbacks.a;
    }

    public static b_2 f(C_2 callbacks) {
        return callbacks.b;
    }

    /**
     * The flag is always set to true whatever value is passed.
     */
    public static void g(C_2 callbacks, boolean value) {
        callbacks.e = true;
    }

    public static void h(C_2 callbacks) {
        callbacks.i();
    }

    /** Reports a sign-in failure to the matching connection, if there is one. */
    @Override
    public final void a(o1.a_2 result) {
        y_2 connection = (y_2) e_2.w(f).get(b);
        if (connection != null) {
            connection.I(result);
        }
    }

    /** Hands the result on to the manager's handler. */
    @Override
    public final void b(o1.a_2 result) {
        e_2.n(f).post(new B_2(this, result));
    }

    /**
     * Stores the account accessor and scopes for use once the client connects, or reports a
     * failure if either is missing.
     */
    @Override
    public final void c(r1.i_2 accountAccessor, Set scopes) {
        // Both values are required; a missing one is reported as failure code 4 instead of being
        // stored.
        if (accountAccessor == null || scopes == null) {
            Log.wtf(
                    "GoogleApiManager",
                    "Received null response from onSignInSuccess",
                    new Exception());
            a(new o1.a_2(4));
        } else {
            this.c = accountAccessor;
            this.d = scopes;
            i();
        }
    }

    /** Reports a suspension; a connection with a pending sign-in fails with code 17 instead. */
    @Override
    public final void d(int cause) {
        y_2 connection = (y_2) e_2.w(f).get(b);
        if (connection != null) {
            // When the connection reports true for M, the suspension is turned into a failure with
            // code 17.
            if (y_2.M(connection)) {
                connection.I(new o1.a_2(17));
            } else {
                connection.a(cause);
            }
        }
    }

    /** Passes the stored account accessor and scopes to the client once it is ready. */
    public final void i() {
        // Both conditions must hold: the ready flag from a successful result and a stored
        // accessor, so the call happens only after both callbacks have arrived, in either order.
        if (!e || c == null) {
            return;
        }
        this.a.b(c, d);
    }
}
