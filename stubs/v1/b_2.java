/* Stand-in for Google Play services: array helpers. */
package v1;

public final class b_2 {

    public static boolean a(int[] values, int value) {
        if (values != null) {
            for (int candidate : values) {
                if (candidate == value) {
                    return true;
                }
            }
        }
        return false;
    }
}
