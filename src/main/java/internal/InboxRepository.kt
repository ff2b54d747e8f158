/*
 * Reads and changes the INBOX table of one instance's database, turning each row's stored push
 * JSON into an inbox message. getMessages walks a cursor and maps each row with toMessage, while
 * the other methods change or count rows by _id or by click flag.
 */
package internal

import action.Action
import action.NavigationAction
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import device.HelperProvider
import model.InboxMessage
import model.MessageMedia
import model.MessageText
import model.SdkInstance
import org.json.JSONObject
import types.ActionType
import types.MediaType
import types.NavigationType

/**
 * The instance's INBOX rows, read as inbox messages from their stored push payload.
 */
class InboxRepository(private val context: Context, private val sdkInstance: SdkInstance) {

    /**
     * Looked up again on every access, so each call goes through the helper provider for the
     * instance.
     */
    private val database get() = HelperProvider.instance.getHelper(context, sdkInstance).writableDatabase

    /** Messages not expired at [now], newest first. */
    fun getMessages(now: Long): List<InboxMessage> =
        database.query("INBOX", null, "msg_ttl > ?", arrayOf(now.toString()), null, null, "gtime DESC, _id DESC").use { cursor ->
            generateSequence { if (cursor.moveToNext()) toMessage(cursor) else null }.toList()
        }

    fun markClicked(id: Long): Int =
        database.update("INBOX", ContentValues().apply { put("msg_clicked", 1) }, "_id = ?", arrayOf(id.toString()))

    fun deleteMessage(message: InboxMessage): Int = database.delete("INBOX", "_id = ?", arrayOf(message.id.toString()))

    /**
     * Counts every unclicked row, expired ones too, unlike getMessages, which drops rows whose
     * msg_ttl is not above now.
     */
    fun getUnClickedCount(): Long = DatabaseUtils.queryNumEntries(database, "INBOX", "msg_clicked = 0")

    private fun toMessage(cursor: Cursor): InboxMessage {
        // Malformed JSON in the msg column throws JSONException, which ends the whole getMessages
        // read.
        val payload = JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("msg")))
        val actions = ArrayList<Action>()
        // A deep link wins over a screen name when the payload has both; with neither, the message
        // has no action.
        when {
            payload.has("deep_link") -> NavigationType.DEEP_LINK to payload.getString("deep_link")
            payload.has("screen_name") -> NavigationType.SCREEN_NAME to payload.getString("screen_name")
            else -> null
        }?.let { (type, value) -> actions.add(NavigationAction(ActionType.NAVIGATION, type, value, emptyMap())) }
        // optString gives "" for missing text keys, times become decimal millisecond strings
        // (gtime 1700 gives "1700"), and an empty image_url gives no media.
        return InboxMessage(
            cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
            cursor.getString(cursor.getColumnIndexOrThrow("campaign_id")),
            MessageText(payload.optString("title"), payload.optString("message"), payload.optString("summary")),
            actions,
            cursor.getInt(cursor.getColumnIndexOrThrow("msg_clicked")) == 1,
            cursor.getString(cursor.getColumnIndexOrThrow("msg_tag")),
            cursor.getLong(cursor.getColumnIndexOrThrow("gtime")).toString(),
            cursor.getLong(cursor.getColumnIndexOrThrow("msg_ttl")).toString(),
            payload.optString("image_url").takeIf { it.isNotEmpty() }?.let { MessageMedia(MediaType.IMAGE, it) },
            payload
        )
    }
}
