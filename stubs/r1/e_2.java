/* Stand-in for Google Play services: a client's telemetry configuration. */
package r1;

public final class e_2 {
    public final boolean a;
    public final boolean b;
    public final int[] c;
    public final int[] d;
    public final int e;

    public e_2(boolean methodInvocationsEnabled, boolean timingEnabled, int[] allowed, int[] excluded, int maxLogged) {
        this.a = methodInvocationsEnabled;
        this.b = timingEnabled;
        this.c = allowed;
        this.d = excluded;
        this.e = maxLogged;
    }

    public final boolean f() {
        return a;
    }

    public final boolean h() {
        return b;
    }

    public final int[] c() {
        return c;
    }

    public final int[] d() {
        return d;
    }

    public final int b() {
        return e;
    }
}
