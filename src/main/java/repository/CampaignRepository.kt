/*
 * Stores one instance's in-app campaigns as INAPP rows holding the campaign JSON plus show count,
 * last show time and click flag. The last sync time lives in the instance's preferences file.
 * markSyncStart and endTransaction bracket a batch of writes in one transaction.
 */
package repository

import android.content.ContentValues
import android.content.Context
import data.CampaignData
import device.HelperProvider
import entity.UpdateRequest
import model.SdkInstance
import org.json.JSONArray

/**
 * The instance's in-app campaigns (INAPP rows) and its last sync time.
 */
class CampaignRepository(private val context: Context, private val sdkInstance: SdkInstance) {

    private val database get() = HelperProvider.instance.getHelper(context, sdkInstance).writableDatabase

    /**
     * This is the same file LocalRepository uses, so its clearData also resets the sync time.
     */
    private val preferences get() =
        context.getSharedPreferences("sdk_" + sdkInstance.instanceMeta.instanceId, Context.MODE_PRIVATE)

    /**
     * 0 when no sync time was ever stored.
     */
    fun getLastSyncTime(): Long = preferences.getLong("inapp_last_sync_time", 0L)

    fun updateLastSyncTime(time: Long) {
        preferences.edit().putLong("inapp_last_sync_time", time).apply()
    }

    fun getAllCampaigns(): List<CampaignData> = query(null, null)

    fun getCampaignData(campaignId: String): CampaignData? = query("campaign_id = ?", arrayOf(campaignId)).firstOrNull()

    fun markSyncStart(time: Long) {
        // Android transactions belong to the calling thread, so endTransaction must run on the
        // same thread to commit.
        database.beginTransaction()
    }

    fun endTransaction() {
        // Marked successful before ending, so every write since markSyncStart is committed.
        database.setTransactionSuccessful()
        database.endTransaction()
    }

    fun updateCampaignStates(request: UpdateRequest, campaignId: String): Int {
        val values = ContentValues().apply {
            put("show_count", request.showCount)
            put("last_show_time", request.lastShowTime)
            put("is_clicked", if (request.isClicked) 1 else 0)
        }
        // Returns how many rows changed, 0 for an unknown campaign id.
        return database.update("INAPP", values, "campaign_id = ?", arrayOf(campaignId))
    }

    /** Adds new campaigns and replaces the JSON of known ones, keeping their stats. */
    fun storeCampaigns(campaigns: JSONArray) {
        for (index in 0 until campaigns.length()) {
            val campaign = campaigns.getJSONObject(index)
            // A missing campaign_id throws JSONException, leaving the array's earlier campaigns
            // already written.
            val campaignId = campaign.getString("campaign_id")
            val values = ContentValues().apply {
                put("campaign_id", campaignId)
                put("campaign", campaign.toString())
            }
            // The update touches only campaign_id and campaign, so stats survive; 0 rows changed
            // means a new campaign, which is inserted. A duplicate id later in the array
            // overwrites the earlier JSON.
            if (database.update("INAPP", values, "campaign_id = ?", arrayOf(campaignId)) == 0) {
                database.insert("INAPP", null, values)
            }
        }
    }

    /**
     * Reads every column with no sort, so callers get rows in the database's own order.
     */
    private fun query(selection: String?, args: Array<String>?): List<CampaignData> =
        database.query("INAPP", null, selection, args, null, null, null).use { cursor ->
            generateSequence {
                if (!cursor.moveToNext()) null else CampaignData(
                    cursor.getString(cursor.getColumnIndexOrThrow("campaign_id")),
                    cursor.getString(cursor.getColumnIndexOrThrow("campaign")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("show_count")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("last_show_time")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("is_clicked")) == 1
                )
            }.toList()
        }
}
