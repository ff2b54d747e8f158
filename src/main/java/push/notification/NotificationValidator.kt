package push.notification

import android.app.NotificationManager
import android.content.Context
import core.CoreInternalHelper
import model.CampaignPayload
import model.SdkInstance
import template.TemplateResult
import utils.SdkUtils

/** The checks a push payload passes before it is shown. */
class NotificationValidator(private val sdkInstance: SdkInstance) {

    /**
     * All three must hold: the SDK is on, storage is on, and notifications are not blocked for
     * this app.
     */
    fun canShowNotification(context: Context): Boolean =
        SdkUtils.isSdkEnabled(sdkInstance) && SdkUtils.isStorageEnabled(context, sdkInstance) &&
            context.getSystemService(NotificationManager::class.java)!!.areNotificationsEnabled()

    /**
     * Blank means empty or only whitespace. imageUrl is not required.
     */
    fun isPayloadValid(campaign: CampaignPayload): Boolean =
        campaign.campaignId.isNotBlank() && campaign.title.isNotBlank() && campaign.message.isNotBlank()

    /** A re-notification is a campaign delivered before, so it does not count as shown. */
    fun isCampaignShown(context: Context, campaign: CampaignPayload): Boolean =
        !NotificationUtils.isReNotification(campaign.extras) &&
            HandlerRegistry.INSTANCE.getStorage(context, sdkInstance).isCampaignShown(campaign.campaignId)

    /**
     * A payload without an app id passes. One naming a different app id fails.
     */
    fun isEnvironmentValid(payloadAppId: String?, appId: String): Boolean = payloadAppId == null || payloadAppId == appId

    /**
     * Reads only the instance's push config, not the context or the campaign.
     */
    fun isShowMultipleDisabled(context: Context, campaign: CampaignPayload): Boolean =
        !CoreInternalHelper.instance.getAppConfig(sdkInstance).push.meta.isMultipleNotificationInDrawerEnabled

    /** The payload names a rich template. */
    fun isRichNotificationRequired(context: Context, campaign: CampaignPayload): Boolean = campaign.extras.containsKey("template")

    fun isTemplateBuilt(result: TemplateResult): Boolean = result.isTemplateBuilt

    /** A template drawn again for a re-notification does not alert twice. */
    fun isAlertOnlyOnce(campaign: CampaignPayload, result: TemplateResult): Boolean =
        result.isTemplateBuilt && NotificationUtils.isReNotification(campaign.extras)
}
