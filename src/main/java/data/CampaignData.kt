package data

/** One INAPP row: the campaign JSON and its stats. */
data class CampaignData(
    val campaignId: String,
    val campaign: String,
    val showCount: Long,
    val lastShowTime: Long,
    val isClicked: Boolean
)
