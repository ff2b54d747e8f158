/*
 * Treats a campaign as silent only when its "silent" extra is the string "true".
 */
package push.notification

import model.CampaignPayload

class SilentPushChecker {
    fun isSilent(campaign: CampaignPayload): Boolean = campaign.extras.getString("silent") == "true"
}
