/*
 * Gives other modules one entry point for per-instance core operations. Most methods fetch the
 * matching controller from ComponentCache.instance, which builds it on first use for that instance
 * id, and forward a single call. The user controller backs stored values such as tokens, session
 * and tracking state. The analytics controller backs events, attributes, token processing and
 * sync. The remaining methods forward straight to other singletons or utilities, or build a mapper
 * per call. Because calls go through the cache, the context given on the first call for an
 * instance shapes the controller that later calls reuse.
 */
package core;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import com.moengage.core.internal.push.PushManager;

import config.Properties;

import app.model.logging.DebuggerLogConfig;

import device.HelperProvider;

import entity.InboxEntity;

import helper.NotificationHelper;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import listener.SdkListener;

import local.ContentValuesMapper;

import logger.Logger;

import model.AppConfig;
import model.Attribute;
import model.AttributeRecord;
import model.AttributeType;
import model.SdkInstance;
import model.SessionDetails;
import model.TokenType;
import model.UserDetails;

import org.json.JSONException;
import org.json.JSONObject;

import push.PushProcessor;

import repository.UserController;

import trigger.TriggerEvaluator;
import trigger.TriggerPoint;

import utils.DeviceUtils;
import utils.SdkUtils;

public final class CoreInternalHelper {

    /**
     * Holds no fields; all state lives in the cached controllers and other singletons.
     */
    public static final CoreInternalHelper instance = new CoreInternalHelper();

    /**
     * Worked example: a mask of 16 with isUniqueAttribute true still passes false. A mask of 0
     * passes the given value through.
     */
    public static void setDeviceAttribute$default(CoreInternalHelper helper, Context context, String attributeName, Object attributeValue, SdkInstance sdkInstance, boolean isUniqueAttribute, int mask, Object marker) {
        // Bit 0x10 of the mask selects the default value for isUniqueAttribute.
        helper.setDeviceAttribute(context, attributeName, attributeValue, sdkInstance, (mask & 0x10) != 0 ? false : isUniqueAttribute);
    }

    public void setDeviceAttribute(Context context, String attributeName, Object attributeValue, SdkInstance sdkInstance, boolean isUniqueAttribute) {
        // Wraps the name and value in an Attribute typed DEVICE before the event handler receives
        // it. The uniqueness flag travels alongside the Attribute, not inside it.
        ComponentCache.instance.getAnalyticsController(sdkInstance).getEventHandler().setAttribute(context, new Attribute(attributeName, attributeValue, AttributeType.DEVICE), isUniqueAttribute);
    }

    public void trackEvent(Context context, SdkInstance sdkInstance, String eventName, Properties properties) {
        ComponentCache.instance.getAnalyticsController(sdkInstance).getEventHandler().trackEvent(context, eventName, properties);
    }

    public void flushBatch(Context context, SdkInstance sdkInstance) {
        ComponentCache.instance.getInboxController(context, sdkInstance).flushBatch();
    }

    public ContentValues buildInboxContentValues(Context context, SdkInstance sdkInstance, InboxEntity inboxEntity) {
        // Builds a new mapper on every call instead of caching one, and returns only the
        // conversion of the given entity.
        return new ContentValuesMapper(context, sdkInstance).toContentValues(inboxEntity);
    }

    public String getPushToken(Context context, SdkInstance sdkInstance) {
        return ComponentCache.instance.getUserController(context, sdkInstance).getPushToken();
    }

    public NotificationHelper getNotificationHelper(Context context, SdkInstance sdkInstance) {
        // Bypasses ComponentCache. HelperProvider is the same source getUserController uses when
        // it builds its local repository.
        return HelperProvider.instance.getHelper(context, sdkInstance);
    }

    public DebuggerLogConfig getLogConfig(Context context, SdkInstance sdkInstance) throws JSONException {
        return ComponentCache.instance.getUserController(context, sdkInstance).getDebuggerLogConfig();
    }

    public AttributeRecord getAttribute(Context context, SdkInstance sdkInstance, String name) {
        return ComponentCache.instance.getUserController(context, sdkInstance).getAttributeByName(name);
    }

    public AppConfig getAppConfig(SdkInstance sdkInstance) {
        // Reads the app config held by the instance's token controller, creating that controller
        // first if this id has none yet.
        return ComponentCache.instance.getTokenController(sdkInstance).getConfig();
    }

    public Map getDeviceInfo(Context context, SdkInstance sdkInstance) {
        return DeviceUtils.getDeviceInfo(context, sdkInstance);
    }

    public SessionDetails getSessionDetails(Context context, SdkInstance sdkInstance) {
        return ComponentCache.instance.getUserController(context, sdkInstance).getSessionDetails();
    }

    public JSONObject getPayloadJson(Context context, SdkInstance sdkInstance) throws JSONException {
        UserController userController = ComponentCache.instance.getUserController(context, sdkInstance);
        // Both inputs come from the same user controller, so the payload reflects its device state
        // and session details at the moment of the call.
        return userController.getPayloadJson(userController.getDeviceState(), userController.getSessionDetails(), sdkInstance);
    }

    public UserDetails getUserDetails(Context context, SdkInstance sdkInstance) throws JSONException {
        return ComponentCache.instance.getUserController(context, sdkInstance).getUserDetails();
    }

    public String getUniqueId(Context context, SdkInstance sdkInstance) {
        return ComponentCache.instance.getUserController(context, sdkInstance).getUniqueId();
    }

    public boolean isStorageAndApiEnabled(Context context, SdkInstance sdkInstance) {
        // Both checks must pass. The && stops at the first false, so storage is not checked when
        // the SDK is disabled for this instance.
        if (SdkUtils.isSdkEnabled(sdkInstance) && SdkUtils.isStorageEnabled(context, sdkInstance)) {
            return true;
        }
        // Either failed check logs the shared StorageDisabledMessage before returning false.
        Logger.log$default(sdkInstance.logger, 0, null, null, StorageDisabledMessage.INSTANCE, 7, null);
        return false;
    }

    public void initPushModule(Context context) {
        PushManager.INSTANCE.loadModule(context);
    }

    public void registerPushListener(Context context, SdkInstance sdkInstance, SdkListener listener) {
        // The listener is added directly to this instance's data controller. It is then added as a
        // shared listener to every other known instance, creating their data controllers if they
        // are missing.
        ComponentCache.instance.getDataController(context, sdkInstance).addListener(listener);
        for (SdkInstance otherInstance : SdkInstanceManager.INSTANCE.getAllInstances().values()) {
            // Compares instance ids null-safely rather than object identity. Example: with
            // instances a, b and c and sdkInstance a, a gets addListener while b and c get
            // addSharedListener.
            if (!Intrinsics.areEqual(otherInstance.getInstanceMeta().getInstanceId(), sdkInstance.getInstanceMeta().getInstanceId())) {
                ComponentCache.instance.getDataController(context, otherInstance).addSharedListener(listener);
            }
        }
    }

    public void updatePushToken(Context context, SdkInstance sdkInstance, TokenType tokenType) {
        // Token processing goes through the analytics controller's token handler, not through the
        // token controller that getAppConfig reads.
        ComponentCache.instance.getAnalyticsController(sdkInstance).getTokenHandler().processToken(context, tokenType);
    }

    public void clearDeviceState(Context context, SdkInstance sdkInstance) {
        ComponentCache.instance.getUserController(context, sdkInstance).clearData();
    }

    public void handlePushPayload(Context context, Map payload) {
        // Not tied to any instance; the push manager receives the raw map.
        PushManager.INSTANCE.onPushPayloadReceived(context, payload);
    }

    public void forwardPushPayload(Context context, SdkInstance sdkInstance, Bundle pushPayload) {
        // Hands the Bundle to PushProcessor together with the instance, unlike handlePushPayload.
        PushProcessor.instance.handlePayload(context, pushPayload, sdkInstance);
    }

    public void setTrackingEnabled(Context context, SdkInstance sdkInstance, boolean isOptedOut) {
        ComponentCache.instance.getUserController(context, sdkInstance).storeTrackingStatus(isOptedOut);
    }

    public void setDebuggerLogConfig(Context context, SdkInstance sdkInstance, DebuggerLogConfig debuggerLogConfig) {
        ComponentCache.instance.getUserController(context, sdkInstance).storeDebuggerLogConfig(debuggerLogConfig);
    }

    public void setSessionId(Context context, SdkInstance sdkInstance, String sessionId) {
        ComponentCache.instance.getUserController(context, sdkInstance).storeSessionId(sessionId);
    }

    public void setAnalyticsEnabled(Context context, SdkInstance sdkInstance, boolean enabled) {
        ComponentCache.instance.getUserController(context, sdkInstance).storeAnalyticsState(enabled);
    }

    public long saveInboxEntry(Context context, SdkInstance sdkInstance, InboxEntity inboxEntity) {
        return ComponentCache.instance.getUserController(context, sdkInstance).saveInboxEntity(inboxEntity);
    }

    public void storeAuthToken(Context context, SdkInstance sdkInstance, String key, String token) {
        ComponentCache.instance.getUserController(context, sdkInstance).storeToken(key, token);
    }

    public void scheduleDataSync(Context context, SdkInstance sdkInstance) {
        // Goes through the analytics controller's generated default-argument bridge rather than
        // calling syncData directly.
        AnalyticsController.syncData$default(ComponentCache.instance.getAnalyticsController(sdkInstance), context, 0L, 2, null);
    }

    public void triggerInAppCampaign(Context context, SdkInstance sdkInstance, TriggerPoint triggerPoint) {
        // Needs no cached controller; TriggerEvaluator receives the context, instance and trigger
        // point directly.
        TriggerEvaluator.instance.evaluate(context, sdkInstance, triggerPoint);
    }
}
