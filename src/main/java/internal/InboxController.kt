/*
 * Serves inbox reads and clicks for a given instance through the repository that
 * InboxInstanceProvider returns for it.
 */
package internal

import android.content.Context
import config.Properties
import core.ComponentCache
import core.CoreUtils
import model.InboxData
import model.InboxMessage
import model.SdkInstance
import utils.TimeUtils

class InboxController {

    /**
     * Passes the current time in milliseconds to getMessages and pairs the result with the
     * instance's SDK id.
     */
    fun fetchAllMessages(context: Context, sdkInstance: SdkInstance): InboxData =
        InboxData(
            CoreUtils.getSdkId(sdkInstance),
            InboxInstanceProvider.getRepository(context, sdkInstance).getMessages(TimeUtils.currentMillis())
        )

    /** Marks the message clicked and tracks the click. */
    fun trackClick(context: Context, sdkInstance: SdkInstance, message: InboxMessage) {
        InboxInstanceProvider.getRepository(context, sdkInstance).markClicked(message.id)
        // Tracked with source "inbox", which separates these clicks from the push clicks that
        // ClickHandler tags "push".
        ComponentCache.instance.getAnalyticsController(sdkInstance).eventHandler.trackEvent(
            context,
            "NOTIFICATION_CLICKED",
            Properties().addAttribute("campaign_id", message.campaignId).addAttribute("source", "inbox")
        )
    }
}
