package logger;

import android.util.Log;

import app.model.logging.DebuggerLogConfig;

import kotlin.jvm.functions.Function0;

/**
 * Writes SDK messages to android.util.Log. Levels: 1 error, 2 warn, 3 info, 4 debug, 5 verbose; a
 * message is written when its level is at or below the logger's level.
 */
public final class Logger {
    public static final Companion Companion = new Companion();

    /**
     * Starts at the default config's level. Raise it to see debug and verbose output.
     */
    public int logLevel = DebuggerLogConfig.Companion.createDefault().getLogLevel();

    /**
     * Mask bit 1 forces level 5 and bit 2 drops the throwable. subTags and marker are ignored.
     * Mask 4 keeps both level and throwable.
     */
    public static void log$default(Logger logger, int level, Throwable throwable, Object subTags, Function0 message, int mask, Object marker) {
        logger.log((mask & 1) != 0 ? 5 : level, (mask & 2) != 0 ? null : throwable, message);
    }

    public final void log(int level, Throwable throwable, Function0 message) {
        // The check runs before the message lambda, so a filtered message costs no string
        // building.
        if (level > logLevel) {
            return;
        }
        String text = String.valueOf(message.invoke());
        if (throwable != null) {
            text = text + '\n' + Log.getStackTraceString(throwable);
        }
        // Levels of 1 or below print as ERROR and levels above 4 as VERBOSE, so out-of-range
        // values still print.
        Log.println(level <= 1 ? Log.ERROR : level == 2 ? Log.WARN : level == 3 ? Log.INFO : level == 4 ? Log.DEBUG : Log.VERBOSE, "Sdk", text);
    }

    /**
     * SDK-wide messages that belong to no instance.
     */
    public static final class Companion {
        /**
         * Shared by every print call. Its level is separate from any instance's logger.
         */
        public static final Logger logger = new Logger();

        public static void print$default(Companion companion, int level, Throwable throwable, Object subTags, Function0 message, int mask, Object marker) {
            print((mask & 1) != 0 ? 5 : level, (mask & 2) != 0 ? null : throwable, message);
        }

        public static void print(int level, Throwable throwable, Function0 message) {
            logger.log(level, throwable, message);
        }
    }
}
