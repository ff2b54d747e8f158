/*
 * Describes serializable debug-logging settings (a level, an on/off flag and an expiry time) and
 * builds a default set.
 */
package app.model.logging

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.moengage.core.internal.model.logging.DebuggerLogConfig")
internal data class DebuggerLogConfig(
    val logLevel: Int,
    val isLoggingEnabled: Boolean,
    val expiryTime: Long
) {

    companion object {
        /**
         * Builds a new instance on each call, with logging switched off.
         */
        fun createDefault(): DebuggerLogConfig {
            return DebuggerLogConfig(
                logLevel = 3,
                isLoggingEnabled = false,
                expiryTime = -1L
            )
        }
    }
}
