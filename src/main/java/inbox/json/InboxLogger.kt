package inbox.json

import logger.Logger

/**
 * Forwards to Logger.Companion.print, defaulting the level to 5.
 */
internal object inboxLogger {
    fun print(level: Int = 5, throwable: Throwable? = null, message: () -> String) {
        Logger.Companion.print(level, throwable, message)
    }
}
