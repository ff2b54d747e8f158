/* Stand-in for Google Play services: a completed task's outcome: success, cancellation, or its exception. */
package L1;

public final class j_2 {
    public final boolean a;
    public final boolean b;
    public final Exception c;

    public j_2(boolean successful, boolean canceled, Exception exception) {
        this.a = successful;
        this.b = canceled;
        this.c = exception;
    }

    public final boolean n() {
        return a;
    }

    public final boolean l() {
        return b;
    }

    public final Exception i() {
        return c;
    }
}
