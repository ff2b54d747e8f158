/* Stand-in for Google Play services: the API manager: its connections by key, its handler, and the method invocations it records while telemetry is on. */
package q1;

import android.os.Handler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class e_2 {
    public final Map<b_2, y_2> a = new ConcurrentHashMap<>();
    public final List<r1.l_2> b = new CopyOnWriteArrayList<>();
    public final Handler c;
    public final boolean e;

    public e_2(Handler handler, boolean telemetryEnabled) {
        this.c = handler;
        this.e = telemetryEnabled;
    }

    public static Map<b_2, y_2> w(e_2 manager) {
        return manager.a;
    }

    public static Handler n(e_2 manager) {
        return manager.c;
    }

    public final boolean d() {
        return e;
    }

    public final y_2 s(b_2 key) {
        return a.get(key);
    }

    public final void A(r1.l_2 invocation, int version, int maxInBatch, int batchPeriod) {
        b.add(invocation);
    }
}
