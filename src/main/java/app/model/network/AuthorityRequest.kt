/*
 * Carries a request's workspace, data center, blocked authority URLs and device time fields,
 * serialized under snake_case keys.
 */
package app.model.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name stays fixed even if this Kotlin class is moved or renamed.
 */
@Serializable
@SerialName("com.moengage.core.internal.model.network.AuthorityRequest")
internal data class AuthorityRequest(
    @SerialName("workspace_id")
    val workspaceId: String,
    @SerialName("data_center")
    val dataCenter: String,
    @SerialName("blocked_authorities")
    val blockedAuthorities: List<String>,
    @SerialName("device_ts")
    val deviceTs: Long,
    @SerialName("device_tz_offset")
    val deviceTzOffset: Int
)
