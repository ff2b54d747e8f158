/*
 * Turns stored campaign rows into entities, with id and template from the JSON and stats from the
 * row.
 */
package repository

import data.CampaignData
import entity.CampaignEntity
import org.json.JSONException
import org.json.JSONObject
import types.TemplateType

/** Parses the stored campaign JSON into an entity with its stats. */
class CampaignMapper {

    @Throws(JSONException::class)
    fun map(data: CampaignData): CampaignEntity {
        // A missing key throws JSONException; a template type with no matching enum name throws
        // IllegalArgumentException.
        val campaign = JSONObject(data.campaign)
        return CampaignEntity(
            CampaignEntity.Meta(
                campaign.getString("campaign_id"),
                TemplateType.valueOf(campaign.getString("template_type")),
                campaign.getString("template_name")
            ),
            CampaignEntity.Stats(data.showCount, data.lastShowTime, data.isClicked)
        )
    }

    /**
     * One failing entry makes the whole call throw, so no partial list comes back.
     */
    @Throws(JSONException::class)
    fun mapAll(campaigns: List<CampaignData>): List<CampaignEntity> = campaigns.map { map(it) }
}
