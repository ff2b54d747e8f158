/*
 * Maps a push Bundle to a CampaignPayload, with empty strings for a missing id, title or message
 * and "general" for a missing tag.
 */
package repository

import android.os.Bundle
import model.CampaignPayload
import model.SdkInstance

/** Reads a push payload; flags are "true" or "false" strings. */
class PayloadParser(private val sdkInstance: SdkInstance) {

    /**
     * An absent inbox_only or alert_allowed yields true and an absent single_notification yields
     * false; only the exact lowercase strings change them.
     */
    fun parse(payload: Bundle): CampaignPayload = CampaignPayload(
        payload.getString("campaign_id", ""),
        payload.getString("title", ""),
        payload.getString("message", ""),
        payload.getString("image_url"),
        payload,
        CampaignPayload.Meta(
            payload.getString("tag", "general"),
            payload.getString("inbox_only") != "true",
            payload.getString("alert_allowed") != "false",
            payload.getString("single_notification") == "true"
        )
    )
}
