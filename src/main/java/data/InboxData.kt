package data

import model.InboxMessage

/**
 * The app the message belongs to.
 */
data class CampaignMeta(val appId: String)

/**
 * Pairs one message with the app that its campaign belongs to.
 */
data class InboxData(val campaignMeta: CampaignMeta, val inboxMessage: InboxMessage)
