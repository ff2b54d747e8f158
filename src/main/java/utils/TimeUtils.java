/*
 * Reads the wall clock; now() truncates, so 1999 ms gives 1 second.
 */
package utils;

public final class TimeUtils {

    /** Seconds since the epoch. */
    public static final long now() {
        return System.currentTimeMillis() / 1000L;
    }

    public static final long currentMillis() {
        return System.currentTimeMillis();
    }
}
