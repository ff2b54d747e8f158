/* Stand-in for Google Play services: the root telemetry configuration. */
package r1;

public final class p_2 {
    public final boolean a;
    public final boolean b;
    public final int c;
    public final int d;
    public final int e;

    public p_2(boolean methodInvocationsEnabled, boolean timingEnabled, int maxInBatch, int batchPeriod, int version) {
        this.a = methodInvocationsEnabled;
        this.b = timingEnabled;
        this.c = maxInBatch;
        this.d = batchPeriod;
        this.e = version;
    }

    public final boolean d() {
        return a;
    }

    public final boolean f() {
        return b;
    }

    public final int b() {
        return c;
    }

    public final int c() {
        return d;
    }

    public final int h() {
        return e;
    }
}
