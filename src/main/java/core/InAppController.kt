/*
 * Drives in-app campaigns for one instance: processAppOpenSync refreshes the stored campaigns from
 * the server, and processAppOpen shows eligible stored ones. Both use the per-instance repository
 * that InAppCore provides.
 */
package core

import android.content.Context
import inapp.campaign.UpdateCampaignState
import logger.Logger
import model.SdkInstance
import renderer.InAppRenderer
import repository.CampaignMapper
import types.UpdateType

class InAppController(private val sdkInstance: SdkInstance) {

    /** Fetches the campaigns from the server and stores them. */
    fun processAppOpenSync(context: Context) {
        // A null fetch returns early, keeping the campaigns stored earlier.
        val campaigns = ComponentCache.instance.getUserController(context, sdkInstance).remoteRepository.fetchCampaigns() ?: return
        InAppCore.getRepository(context, sdkInstance).storeCampaigns(campaigns)
    }

    /** Shows each stored campaign not shown yet that the app does not handle itself. */
    fun processAppOpen(context: Context) {
        val repository = InAppCore.getRepository(context, sdkInstance)
        for (campaign in CampaignMapper().mapAll(repository.getAllCampaigns())) {
            // Skips campaigns already shown at least once (showCount 1 or more) and those with the
            // SELF_HANDLED template.
            if (campaign.stats.showCount > 0 || campaign.meta.templateName == "SELF_HANDLED") continue
            Logger.`log$default`(sdkInstance.logger, 0, null, null, { "InApp_InAppController processAppOpen() : showing ${campaign.meta.id}" }, 7, null)
            InAppRenderer.INSTANCE.show(context, sdkInstance, campaign)
            UpdateCampaignState(context, sdkInstance, UpdateType.SHOWN, campaign.meta.id, false).update()
        }
    }
}
