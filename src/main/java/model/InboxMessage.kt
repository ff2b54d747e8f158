/*
 * Inbox message shape built by InboxRepository: row id, click flag and times come from columns;
 * text, action and image come from the payload JSON.
 */
package model

import action.Action
import org.json.JSONObject
import types.MediaType

data class InboxMessage(
    val id: Long,
    val campaignId: String,
    val text: MessageText,
    val actions: List<Action>,
    val isClicked: Boolean,
    val tag: String,
    val receivedTime: String,
    val expiry: String,
    val media: MessageMedia?,
    val payload: JSONObject
)

data class MessageText(val title: String, val message: String, val summary: String)

data class MessageMedia(val type: MediaType, val url: String)
