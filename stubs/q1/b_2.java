/* Stand-in for Google Play services: the key of an API, named. */
package q1;

public final class b_2 {
    public final String a;

    public b_2(String name) {
        this.a = name;
    }

    @Override
    public String toString() {
        return a;
    }
}
