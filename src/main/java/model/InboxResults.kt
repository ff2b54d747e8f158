package model

/** The inbox messages of one SDK instance. */
data class InboxData(val sdkId: String, val inboxMessages: List<InboxMessage>)

/**
 * The number of unclicked inbox messages of the instance named by sdkId.
 */
data class UnClickedCountData(val sdkId: String, val count: Long)
