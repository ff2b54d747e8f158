/*
 * Reads and writes PUSH rows scoped to this instance's id: every write goes through update, an
 * upsert on (instance_id, campaign_id), and every read goes through read, which returns one column
 * of the newest matching row.
 */
package database

import android.content.ContentValues
import helper.NotificationHelper
import model.SdkInstance
import utils.TimeUtils

/** This instance's PUSH rows in the process-wide database. */
class CampaignDao(private val helper: NotificationHelper, private val sdkInstance: SdkInstance) {
    private val instanceId get() = sdkInstance.instanceMeta.instanceId

    fun update(campaignId: String, values: ContentValues) {
        val database = helper.writableDatabase
        val args = arrayOf(instanceId, campaignId)
        // Update first; when no row matched, the keys are added to the same values and a row is
        // inserted, so markShown("c1") on a new campaign inserts shown 1 with latest_time left at
        // 0.
        if (database.update("PUSH", values, "instance_id = ? AND campaign_id = ?", args) == 0) {
            values.put("instance_id", instanceId)
            values.put("campaign_id", campaignId)
            database.insert("PUSH", null, values)
        }
    }

    fun markShown(campaignId: String) = update(campaignId, ContentValues().apply { put("shown", 1) })

    fun markLatest(campaignId: String) = update(campaignId, ContentValues().apply { put("latest_time", TimeUtils.currentMillis()) })

    fun storePayload(campaignId: String, payload: String) = update(campaignId, ContentValues().apply { put("payload", payload) })

    fun isShown(campaignId: String): Boolean = read("campaign_id", "campaign_id = ? AND shown = 1", campaignId) != null

    fun getPayload(campaignId: String): String? = read("payload", "campaign_id = ?", campaignId)

    /** The campaign most recently posted to the drawer. */
    fun getLatestCampaignId(): String? = read("campaign_id", "latest_time > 0", null)

    /**
     * listOfNotNull drops a null campaignId so the arguments match the placeholders: only the
     * instance id for getLatestCampaignId, plus the campaign id otherwise; ties on latest_time go
     * to the higher rowid.
     */
    private fun read(column: String, selection: String, campaignId: String?): String? =
        helper.readableDatabase.query(
            "PUSH", arrayOf(column), "instance_id = ? AND $selection",
            listOfNotNull(instanceId, campaignId).toTypedArray(), null, null, "latest_time DESC, rowid DESC", "1"
        ).use { if (it.moveToFirst()) it.getString(0) else null }
}
