/*
 * Writes events into the instance's local repository as JSON data points that wait for the next
 * sync; setAttribute stores an attribute and also records it as an event through trackEvent.
 */
package core;

import android.content.Context;

import config.Properties;

import local.LocalRepository;

import logger.Logger;

import model.Attribute;
import model.SdkInstance;

import org.json.JSONException;
import org.json.JSONObject;

import utils.TimeUtils;

/**
 * Stores tracked events and attributes until the next sync.
 */
public final class EventHandler {
    public final SdkInstance sdkInstance;

    public EventHandler(SdkInstance sdkInstance) {
        this.sdkInstance = sdkInstance;
    }

    public final void trackEvent(Context context, String eventName, Properties properties) {
        try {
            // Each data point is a JSON string holding the event name, its attributes and the time
            // from TimeUtils.currentMillis.
            ComponentCache.instance.getUserController(context, sdkInstance).localRepository.addDataPoint(new JSONObject()
                    .put("name", eventName)
                    .put("attributes", new JSONObject(properties.getAttributes()))
                    .put("time", TimeUtils.currentMillis())
                    .toString());
        } catch (JSONException e) {
            // A JSON failure drops the event; it is logged, not rethrown.
            Logger.log$default(sdkInstance.logger, 1, e, null, () -> "Core_EventHandler trackEvent() : " + eventName, 4, null);
        }
    }

    /** Stores the value and tracks it as an event; a unique one also becomes the unique id. */
    public final void setAttribute(Context context, Attribute attribute, boolean isUnique) {
        LocalRepository repository = ComponentCache.instance.getUserController(context, sdkInstance).localRepository;
        // Stored as text, so a null value is kept as the string "null"; the tracked event below
        // keeps the original value.
        String value = String.valueOf(attribute.getValue());
        repository.storeAttribute(attribute.getName(), value);
        if (isUnique) {
            repository.putString("unique_id", value);
        }
        trackEvent(context, "EVENT_ACTION_USER_ATTRIBUTE", new Properties().addAttribute(attribute.getName(), attribute.getValue()));
    }
}
