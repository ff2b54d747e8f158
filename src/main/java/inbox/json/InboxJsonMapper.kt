/*
 * Converts inbox messages between their JSON form and the model objects, in both directions.
 * Parsing starts at parseInboxMessage, which hands the text, action array and optional media
 * sections to their own parsers; actions go through parseAction, then parseNavigationAction and
 * parseNavigationType. Serializing mirrors this from inboxMessageToJson down to the per-section
 * writers, with matching key names and case rules so a written message can be parsed back. Only
 * navigation actions are converted; other action types are dropped. The class holds no state
 * besides the log tag.
 */
package inbox.json

import action.Action
import action.NavigationAction
import data.InboxData
import helpers.mapToJson
import helpers.toCampaignMeta
import model.InboxMessage
import model.MessageMedia
import model.MessageText
import org.json.JSONArray
import org.json.JSONObject
import types.ActionType
import types.MediaType
import types.NavigationType
import utils.JsonBuilder
import utils.JsonUtils

internal class InboxJsonMapper {

    private val logTag = "PayloadTransformer"

    fun parseAction(actionJson: JSONObject): Action? {
        // The stored name is uppercased before the enum lookup, so "navigation" resolves to
        // NAVIGATION; an unknown name makes Enum.valueOf throw instead of returning null.
        val actionType = ActionType.valueOf(actionJson.getString("actionType").uppercase())
        return when (actionType) {
            ActionType.NAVIGATION -> {
                parseNavigationAction(actionType, actionJson)
            }
            else -> null
        }
    }

    fun parseActions(actionArray: JSONArray): List<Action> {
        val actionList = ArrayList<Action>(actionArray.length())
        for (index in 0 until actionArray.length()) {
            val actionJson = actionArray.getJSONObject(index)
            // Non-navigation actions come back as null and are skipped, so the result can be
            // shorter than the array it was sized from.
            val action = parseAction(actionJson) ?: continue
            actionList.add(action)
        }
        return actionList
    }

    fun actionsToJson(actionList: List<Action>): JSONArray {
        val actionsArray = JSONArray()
        for(action in actionList) {
           // Navigation-typed actions are cast to NavigationAction; any other type is logged and
           // left out of the array.
           when(action.actionType) {
               ActionType.NAVIGATION -> {
                   val obj = navigationActionToJson(action as NavigationAction)
                   actionsArray.put(obj)
               }
               else -> {
                   inboxLogger.print { "$logTag actionListToJson() : Not a valid action" }
               }
           }
        }
        return actionsArray
    }


    fun parseInboxMessage(inboxData: JSONObject): InboxData {
        val dataObj = inboxData.getJSONObject("data")
        val campaignMeta = inboxData.toCampaignMeta()
        // The fields read with get* must be present or a JSONException is thrown; tag defaults to
        // "general", and a missing media object comes back from optJSONObject as null.
        val inboxMessage = InboxMessage(
            dataObj.getLong("id"),
            dataObj.getString("campaignId"),
            parseText(dataObj.getJSONObject("text")),
            parseActions(dataObj.getJSONArray("action")),
            dataObj.getBoolean("isClicked"),
            dataObj.optString("tag", "general"),
            dataObj.getString("receivedTime"),
            dataObj.getString("expiry"),
            parseMedia(dataObj.optJSONObject("media")),
            dataObj.getJSONObject("payload")
        )
        return InboxData(campaignMeta, inboxMessage)
    }

    fun inboxMessageToJson(message: InboxMessage) : JSONObject? {
        // Any exception while building is logged and turned into a null result, so callers must
        // handle null.
        try {
            val obj = JsonBuilder()
            obj.putLong("id", message.id)
                .putString("campaignId", message.campaignId)
                .putJsonObject("text", textToJson(message.text))
                .putJsonArray("action", actionsToJson(message.actions))
                .putBoolean("isClicked", message.isClicked)
                .putString("receivedTime", message.receivedTime)
                .putString("expiry", message.expiry)
                .putString("tag", message.tag)
                .putJsonObject("payload", message.payload)
            // The media key is written only when media exists, matching parseMedia's null handling
            // on read.
            message.media?.let {
                obj.putJsonObject("media", mediaToJson(it))
            }
            return obj.build()
        } catch (e: Exception) {
            inboxLogger.print(1, e) { "${logTag} inboxMessageToJson() " }
        }
        return null
    }

    fun parseMedia(mediaJson : JSONObject?) : MessageMedia? {
       if(mediaJson == null) return null
        val type = MediaType.valueOf(mediaJson.getString("type").uppercase())
        val url = mediaJson.getString("url")
        return MessageMedia(type, url)
    }

    fun mediaToJson(mediaContent: MessageMedia) : JSONObject {
        val obj = JsonBuilder()
        // The enum name is written in lowercase and parseMedia uppercases it again, so a
        // constant's name round-trips unchanged.
        obj.putString("type", mediaContent.type.toString().lowercase())
            .putString("url", mediaContent.url)
        return obj.build()
    }

    fun parseNavigationAction(actionType: ActionType, actionJson: JSONObject): NavigationAction {
        val navigationType = parseNavigationType(actionJson.getString("navigationType"))
        val value = actionJson.getString("value")
        val kvPair = actionJson.getJSONObject("kvPair")
        return NavigationAction(actionType, navigationType, value, JsonUtils.jsonToMap(kvPair))
    }

    fun navigationActionToJson(navigationAction: NavigationAction) : JSONObject {
        val obj = JsonBuilder()
        obj.putString("actionType", navigationAction.actionType.toString().lowercase())
            .putString("navigationType", navigationTypeToString(navigationAction.navigationType))
            .putString("value", navigationAction.value)
            .putJsonObject("kvPair", navigationAction.kvPair.mapToJson())
        return obj.build()
    }

    /**
     * Each string here is the exact input parseNavigationType maps back to the same constant, so
     * the two functions are inverses.
     */
    fun navigationTypeToString(navigationType: NavigationType): String = navigationType.let {
        when (it) {
            NavigationType.SCREEN_NAME -> "screenName"
            NavigationType.DEEP_LINK -> "deepLink"
            NavigationType.RICH_LANDING -> "richLanding"
        }
    }

    fun parseNavigationType(navigationString: String) : NavigationType {
        // An unmatched string throws, and parseActions does not catch it, so one bad navigation
        // type fails the whole action list.
        return when (navigationString) {
            "screenName" -> NavigationType.SCREEN_NAME
            "deepLink" -> NavigationType.DEEP_LINK
            "richLanding" -> NavigationType.RICH_LANDING
            else -> throw IllegalStateException("Unsupported Navigation type")
        }
    }

    fun parseText(textJson: JSONObject): MessageText {
        // A missing summary becomes an empty string, which textToJson then always writes back out.
        return MessageText(
            textJson.getString("title"),
            textJson.getString("message"),
            textJson.optString("summary", "")
        )
    }

    fun textToJson(textContent: MessageText) : JSONObject {
        val obj = JsonBuilder()
        obj.putString("title", textContent.title)
            .putString("message", textContent.message)
            .putString("summary", textContent.summary)
        return obj.build()
    }
}
