/*
 * Closes an AutoCloseable after a block and does nothing for null. Without a cause, a close
 * failure propagates; with one, that failure is attached to the cause as suppressed and swallowed,
 * which keeps the cause primary. Checked exceptions escape undeclared through rethrow.
 */
package p7;

import kotlin.ExceptionsKt;

public abstract class a_2 {
    public static final void a(AutoCloseable closeable, Throwable cause) {
        try {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    } catch (Throwable closeException) {
                        ExceptionsKt.addSuppressed(cause, closeException);
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
