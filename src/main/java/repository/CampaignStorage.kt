package repository

import database.CampaignDao
import model.CampaignPayload
import model.SdkInstance
import org.json.JSONObject
import push.notification.NotificationUtils

/** The push campaigns this instance has shown, posted and kept. */
class CampaignStorage(private val dao: CampaignDao, private val sdkInstance: SdkInstance) {

    fun addShownCampaignId(campaignId: String) = dao.markShown(campaignId)

    fun isCampaignShown(campaignId: String): Boolean = dao.isShown(campaignId)

    /** Records the campaign as the latest one in the drawer. */
    fun addNonDrawerCampaignId(campaignId: String) = dao.markLatest(campaignId)

    fun getInboxCampaignId(): String? = dao.getLatestCampaignId()

    /** The notification tag of the latest campaign in the drawer, "" when none. */
    fun getActiveTag(): String = getInboxCampaignId()?.let { NotificationUtils.generateTag(it) } ?: ""

    /**
     * Stored through toJson, so getCampaign reads Ints back as Longs and other non-Long values as
     * strings.
     */
    fun storeCampaign(campaign: CampaignPayload) = dao.storePayload(campaign.campaignId, NotificationUtils.toJson(campaign.extras).toString())

    /**
     * Returns null when no payload is stored for the id.
     */
    fun getCampaign(campaignId: String): CampaignPayload? =
        dao.getPayload(campaignId)?.let { PayloadParser(sdkInstance).parse(NotificationUtils.toBundle(JSONObject(it))) }
}
