/*
 * Wraps a JSONObject so puts can be chained, each returning the builder, and adds a helper that
 * copies an object's top-level entries into an ordered map.
 */
package utils

import org.json.JSONArray
import org.json.JSONObject

/**
 * Chains puts into one JSONObject.
 */
class JsonBuilder(private val json: JSONObject = JSONObject()) {

    fun putLong(key: String, value: Long) = apply { json.put(key, value) }

    /**
     * org.json treats a null value as removal, so passing null drops any existing entry for the
     * key.
     */
    fun putString(key: String, value: String?) = apply { json.put(key, value) }

    fun putBoolean(key: String, value: Boolean) = apply { json.put(key, value) }

    fun putJsonObject(key: String, value: JSONObject?) = apply { json.put(key, value) }

    fun putJsonArray(key: String, value: JSONArray?) = apply { json.put(key, value) }

    /**
     * Returns the wrapped object itself, so later puts through the builder still change it.
     */
    fun build(): JSONObject = json
}

object JsonUtils {

    /** Top-level keys and values of the object; nested values stay JSON. */
    @JvmStatic
    fun jsonToMap(json: JSONObject): Map<String, Any> {
        val map = LinkedHashMap<String, Any>()
        for (key in json.keys()) {
            map[key] = json.get(key)
        }
        return map
    }
}
