package helpers

import data.CampaignMeta
import org.json.JSONObject

/** Reads the app id stored beside "data". */
fun JSONObject.toCampaignMeta(): CampaignMeta = CampaignMeta(getString("appId"))

/**
 * Nested maps and collections in the values become JSON objects and arrays.
 */
fun Map<String, Any>.mapToJson(): JSONObject = JSONObject(this)
