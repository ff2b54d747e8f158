/*
 * Helpers for the push flow: reading flags from payloads, posting and cancelling notifications,
 * saving a campaign into the inbox, and converting between Bundle and JSON so payloads can be
 * stored as text and read back.
 */
package push.notification

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import core.CoreInternalHelper
import entity.InboxEntity
import internal.InboxInstanceProvider
import model.CampaignPayload
import model.SdkInstance
import org.json.JSONObject
import utils.TimeUtils

object NotificationUtils {
    /** Every notification of the SDK is posted under this id, told apart by its tag. */
    const val NOTIFICATION_ID = 17987

    /** An inbox message expires after 90 days unless the payload says otherwise. */
    const val INBOX_EXPIRY_MILLIS = 90L * 24 * 60 * 60 * 1000

    /**
     * Only the string "true" counts; a Boolean extra reads as null here and gives false.
     */
    @JvmStatic
    fun isSilentUpdate(campaign: CampaignPayload): Boolean = campaign.extras.getString("silent_update") == "true"

    @JvmStatic
    fun isReNotification(payload: Bundle): Boolean = payload.getString("re_notification") == "true"

    @JvmStatic
    fun generateTag(campaignId: String): String = "push_$campaignId"

    @JvmStatic
    fun showNotification(context: Context, notification: Notification, tag: String) {
        // A new notification with the same tag replaces the one shown, since the id is fixed.
        context.getSystemService(NotificationManager::class.java)!!.notify(tag, NOTIFICATION_ID, notification)
    }

    @JvmStatic
    fun cancelNotification(context: Context, id: Int, tag: String) {
        context.getSystemService(NotificationManager::class.java)!!.cancel(tag, id)
    }

    /** A campaign the instance's inbox already holds is not added a second time. */
    @JvmStatic
    fun storeInbox(context: Context, sdkInstance: SdkInstance, campaign: CampaignPayload) {
        // Only unexpired messages are checked, so an expired copy of the campaign does not stop a
        // new entry.
        val inbox = InboxInstanceProvider.getRepository(context, sdkInstance).getMessages(TimeUtils.currentMillis())
        if (inbox.any { it.campaignId == campaign.campaignId }) return
        val extras = campaign.extras
        // Without a stored received time, the current time is used; expiry defaults to that time
        // plus 7,776,000,000 ms, so 1,000 gives 7,776,001,000.
        val receivedTime = extras.getLong("MOE_MSG_RECEIVED_TIME", TimeUtils.currentMillis())
        CoreInternalHelper.instance.saveInboxEntry(
            context, sdkInstance, InboxEntity(
                campaign.campaignId,
                toJson(extras).toString(),
                false,
                campaign.meta.tag,
                receivedTime,
                extras.getLong("inbox_expiry", receivedTime + INBOX_EXPIRY_MILLIS)
            )
        )
    }

    @Suppress("DEPRECATION")
    fun toJson(bundle: Bundle): JSONObject = JSONObject().apply {
        for (key in bundle.keySet()) put(key, JSONObject.wrap(bundle.get(key)))
    }

    fun toBundle(json: JSONObject): Bundle = Bundle().apply {
        for (key in json.keys()) {
            // Longs and ints become longs and everything else becomes a string, so a double 1.5
            // comes back as "1.5" and a nested object as its JSON text.
            when (val value = json.get(key)) {
                is Long, is Int -> putLong(key, (value as Number).toLong())
                else -> putString(key, value.toString())
            }
        }
    }
}
