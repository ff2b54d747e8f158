/* Stand-in for Google Play services: a queued API call, by method number. */
package q1;

public abstract class U_2 {
    public final int a;

    public U_2(int method) {
        this.a = method;
    }
}
