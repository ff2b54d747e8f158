/*
 * Plain value types for attributes, tokens, sessions, device state and users, plus the
 * per-instance settings holder.
 */
package model

import config.PushConfig

data class Attribute(val name: String, val value: Any?, val attributeType: AttributeType)

enum class AttributeType { DEVICE }

data class AttributeRecord(val name: String, val value: String)

enum class TokenType { FCM, PUSH_KIT }

data class SessionDetails(val sessionId: String?)

data class DeviceState(val isTrackingOptedOut: Boolean, val isAnalyticsEnabled: Boolean)

data class UserDetails(val uniqueId: String?, val pushToken: String?)

/** The instance's settings; push reads and adjusts them in place. */
class AppConfig {
    /**
     * Each AppConfig starts from the push defaults; the reference is fixed but its contents can
     * change.
     */
    val push: PushConfig = PushConfig.createDefault()
}
