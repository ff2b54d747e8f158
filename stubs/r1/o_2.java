/* Stand-in for Google Play services: holds the root telemetry configuration, null until one is set. */
package r1;

public final class o_2 {
    public static final o_2 a = new o_2();
    public volatile p_2 config;

    public static o_2 b() {
        return a;
    }

    public final p_2 a() {
        return config;
    }
}
