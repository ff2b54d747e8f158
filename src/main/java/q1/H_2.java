/*
 * Times one API call and reports its outcome once its task completes. The factory b decides up
 * front whether the call is reported at all and whether it is timed, and captures the start times
 * only when timing is on. The listener a repeats the reporting checks and turns the task result
 * into status codes. It then passes an r1.l_2 record with the pool size, capacity and buffer
 * limits to the manager's A.
 */
package q1;

import android.os.SystemClock;

import com.google.android.gms.common.api.Status;

public final class H_2 implements L1.e_2 {
    public H_2(
            e_2 manager,
            int methodId,
            b_2 key,
            long startTime,
            long startElapsedTime,
            String unusedString1,
            String unusedString2) {
        this.f = manager;
        this.g = methodId;
        this.h = key;
        this.i = startTime;
        this.j = startElapsedTime;
    }

    /**
     * Returns null, so nothing is reported, in four cases: the manager's d() is false; options
     * exist but their d() is false; the connected client is not an r1.c_2; or that client needs a
     * config and c finds none.
     */
    public static H_2 b(e_2 manager, int method, b_2 key) {
        if (!manager.d()) {
            return null;
        }
        r1.p_2 options = r1.o_2.b().a();
        boolean enabled = true;
        if (options != null) {
            if (!options.d()) {
                return null;
            }
            enabled = options.f();
            y_2 connection = manager.s(key);
            if (connection != null) {
                if (!(connection.v() instanceof r1.c_2)) {
                    return null;
                }
                r1.c_2 client = (r1.c_2) connection.v();
                // Only a client whose I() is true and h() is false is checked against its method
                // config. That config's h() then replaces the timing flag taken from the options.
                if (client.I() && !client.h()) {
                    r1.e_2 config = c(connection, client, method);
                    if (config == null) {
                        return null;
                    } else {
                        connection.G();
                        enabled = config.h();
                    }
                }
            }
        }
        return new H_2(
                manager,
                method,
                key,
                enabled ? System.currentTimeMillis() : 0L,
                enabled ? SystemClock.elapsedRealtime() : 0L,
                null,
                null);
    }

    // Returns the client's config if it applies to this method and the connection is below its limit.
    public static r1.e_2 c(y_2 connection, r1.c_2 client, int method) {
        r1.e_2 params = client.G();
        if (params == null) {
            return null;
        } else if (params.f()) {
            // If c() is non-null, the method is kept only when v1.b_2.a(list, method) holds.
            // Otherwise, a non-null d() for which it holds rejects the method.
            int[] list = params.c();
            if (list == null) {
                list = params.d();
                if (list != null) {
                    if (v1.b_2.a(list, method)) {
                        return null;
                    }
                }
            } else if (!v1.b_2.a(list, method)) {
                return null;
            }
            // The limit is exclusive: with b() at 3, a connection whose t() is 2 passes and one at
            // 3 gets null.
            if (connection.t() >= params.b()) {
                return null;
            }
            return params;
        } else {
            return null;
        }
    }

    @Override
    public final void a(L1.j_2 task) {
        r1.p_2 options;
        y_2 connection;
        // options is assigned inside the condition, so null options pass this check and the
        // defaults are used later.
        if (!f.d() || (options = r1.o_2.b().a()) != null && !options.d()
                || (connection = f.s(h)) == null
                || !(connection.v() instanceof r1.c_2)) {
            return;
        }
        r1.c_2 client = (r1.c_2) connection.v();
        // A zero start time means b turned timing off, so the call stays untimed even if the
        // options now allow timing.
        boolean enabled = i > 0L;
        int timeout = client.y();
        int capacity;
        int buffer;
        int poolSize;
        if (options != null) {
            enabled &= options.f();
            capacity = options.b();
            buffer = options.c();
            poolSize = options.h();
            if (client.I() && !client.h()) {
                r1.e_2 config = c(connection, client, g);
                if (config == null) {
                    return;
                }
                enabled = config.h() && i > 0L;
                buffer = config.b();
            }
        } else {
            poolSize = 0;
            buffer = 100;
            capacity = 5000;
        }
        e_2 manager = this.f;
        int statusCode;
        int connectionResultCode = -1;
        // Success gives status 0 and connection result 0, and l() gives 100. A p1.b_2 failure
        // takes its Status code and, when present, the connection result code. Any other failure
        // gives 101, and the connection result stays -1.
        if (task.n()) {
            statusCode = 0;
            connectionResultCode = 0;
        } else if (task.l()) {
            statusCode = 100;
        } else {
            Exception e = task.i();
            if (e instanceof p1.b_2) {
                Status status = ((p1.b_2) e).a();
                statusCode = status.d();
                o1.a_2 connectionResult = status.b();
                if (connectionResult != null) {
                    connectionResultCode = connectionResult.b();
                }
            } else {
                statusCode = 101;
            }
        }
        long startTime;
        long endTime;
        int elapsedTime;
        if (enabled) {
            startTime = this.i;
            long startElapsedTime = this.j;
            endTime = System.currentTimeMillis();
            // Elapsed time uses the monotonic clock and is narrowed to int: a start at 1000 and a
            // current value of 1250 give 250.
            elapsedTime = (int) (SystemClock.elapsedRealtime() - startElapsedTime);
        } else {
            startTime = 0L;
            endTime = 0L;
            // An untimed call reports zero times and an elapsed time of -1.
            elapsedTime = -1;
        }
        manager.A(
                new r1.l_2(
                        g,
                        statusCode,
                        connectionResultCode,
                        startTime,
                        endTime,
                        null,
                        null,
                        timeout,
                        elapsedTime),
                poolSize,
                capacity,
                buffer);
    }

    public final e_2 f;
    public final int g;
    public final b_2 h;
    public final long i;
    public final long j;
}
