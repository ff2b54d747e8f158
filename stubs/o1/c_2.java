/* Stand-in for Google Play services: an API feature, named. */
package o1;

public final class c_2 {
    public final String a;

    public c_2(String name) {
        this.a = name;
    }

    @Override
    public String toString() {
        return a;
    }
}
