package entity

/** One inbox row: the campaign's payload JSON and its state; times in milliseconds. */
data class InboxEntity(
    val campaignId: String,
    val payload: String,
    val isClicked: Boolean,
    val tag: String,
    val receivedTime: Long,
    val expiry: Long
)
