/*
 * Meta identifies a campaign and its template; Stats and UpdateRequest carry show count, last show
 * time and click flag.
 */
package entity

import types.TemplateType

data class CampaignEntity(val meta: Meta, val stats: Stats) {

    data class Meta(val id: String, val type: TemplateType, val templateName: String)

    data class Stats(val showCount: Long, val lastShowTime: Long, val isClicked: Boolean)
}

data class UpdateRequest(val showCount: Long, val lastShowTime: Long, val isClicked: Boolean)
