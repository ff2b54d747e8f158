/*
 * Pairs a serializable URL with a blocked flag that, being a var, can change after creation.
 */
package app.model.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.moengage.core.internal.model.network.Authority")
internal data class Authority(
    val url: String,
    var isBlocked: Boolean
)
