package messaging

import android.os.Bundle

class PayloadHelper {

    /** A payload of this SDK carries a campaign id. */
    fun isMoEngagePayload(payload: Bundle): Boolean = payload.containsKey("campaign_id")

    companion object {
        // A single shared instance is used, since the class holds no state.
        private val instance = PayloadHelper()

        fun getInstance(): PayloadHelper = instance
    }
}
