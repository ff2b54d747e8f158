package model

import android.os.Bundle

/** A push campaign read from its payload; [extras] is the payload itself. */
class CampaignPayload(
    val campaignId: String,
    val title: String,
    val message: String,
    val imageUrl: String?,
    val extras: Bundle,
    val meta: Meta
) {
    class Meta(
        val tag: String,
        private val showInDrawer: Boolean,
        val isAlertAllowed: Boolean,
        val isSingleNotification: Boolean
    ) {
        /**
         * showInDrawer is private, so it is read only through this method.
         */
        fun canShowInDrawer(): Boolean = showInDrawer
    }
}
