/* Stand-in for Google Play services: a connection result; code 0 is success. */
package o1;

public final class a_2 {
    public final int a;

    public a_2(int code) {
        this.a = code;
    }

    public final boolean h() {
        return a == 0;
    }

    public final int b() {
        return a;
    }
}
