/* Stand-in for Google Play services: a sign-in response: its result and, on success, the account accessor. */
package J1;

public final class l_2 {
    public final o1.a_2 a;
    public final r1.i_2 b;

    public l_2(o1.a_2 result, r1.i_2 accountAccessor) {
        this.a = result;
        this.b = accountAccessor;
    }

    public final o1.a_2 a() {
        return a;
    }

    public final r1.i_2 b() {
        return b;
    }
}
