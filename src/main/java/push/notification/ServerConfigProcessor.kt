/*
 * Handles the server-driven parts of a push: a log config carried in the payload, and a received
 * event for each campaign.
 */
package push.notification

import android.content.Context
import android.os.Bundle
import app.model.logging.DebuggerLogConfig
import config.Properties
import core.CoreInternalHelper
import kotlinx.serialization.json.Json
import model.CampaignPayload
import model.SdkInstance

class ServerConfigProcessor(private val sdkInstance: SdkInstance) {

    /** Stores the log config that the payload carries as JSON, if any. */
    fun processPayload(context: Context, payload: Bundle) {
        // With no log_config key, the stored config stays as it is.
        val config = payload.getString("log_config") ?: return
        // Text that is not a valid config throws from decodeFromString.
        CoreInternalHelper.instance.setDebuggerLogConfig(context, sdkInstance, Json.decodeFromString(DebuggerLogConfig.serializer(), config))
    }

    fun processCampaign(context: Context, campaign: CampaignPayload) {
        CoreInternalHelper.instance.trackEvent(
            context, sdkInstance, "NOTIFICATION_RECEIVED", Properties().addAttribute("campaign_id", campaign.campaignId)
        )
    }
}
