package push.notification

import android.content.Context
import android.os.Bundle
import model.CampaignPayload
import model.SdkInstance
import utils.TimeUtils

object InboxHelper {

    /** The received time and expiry that storeInbox reads, where the payload has none. */
    @JvmStatic
    fun storeInboxExtras(context: Context, sdkInstance: SdkInstance, payload: Bundle) {
        // This is set first because the expiry below is derived from it.
        if (!payload.containsKey("MOE_MSG_RECEIVED_TIME")) payload.putLong("MOE_MSG_RECEIVED_TIME", TimeUtils.currentMillis())
        if (!payload.containsKey("inbox_expiry")) {
            // For example, a message received at 1000 expires at 1000 + 7776000000 = 7776001000.
            payload.putLong("inbox_expiry", payload.getLong("MOE_MSG_RECEIVED_TIME") + NotificationUtils.INBOX_EXPIRY_MILLIS)
        }
    }

    /** Keeps the payload so the campaign can be read again. */
    @JvmStatic
    fun storeBackupTemplate(context: Context, sdkInstance: SdkInstance, campaign: CampaignPayload) {
        // The registry supplies the storage that belongs to this instance.
        HandlerRegistry.INSTANCE.getStorage(context, sdkInstance).storeCampaign(campaign)
    }
}
