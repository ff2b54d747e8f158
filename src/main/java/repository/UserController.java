/*
 * Keeps one instance's user and device state as keyed values in its LocalRepository: push token,
 * debugger log config as JSON, session id, opt-out and analytics flags, and unique id, with fixed
 * defaults where a read supplies one. It also builds the request payload JSON from that state and
 * the remote api client's device info, reads stored attributes and inserts inbox rows mapped for
 * this instance.
 */
package repository;

import app.model.logging.DebuggerLogConfig;

import entity.InboxEntity;

import kotlinx.serialization.json.Json;

import local.ContentValuesMapper;
import local.LocalRepository;

import model.AttributeRecord;
import model.DeviceState;
import model.SdkInstance;
import model.SessionDetails;
import model.TokenType;
import model.UserDetails;

import org.json.JSONException;
import org.json.JSONObject;

import remote.RemoteRepository;

/**
 * The instance's user and device state, kept by its LocalRepository.
 */
public final class UserController {
    public final RemoteRepository remoteRepository;
    public final LocalRepository localRepository;
    public final SdkInstance sdkInstance;

    public UserController(RemoteRepository remoteRepository, LocalRepository localRepository, SdkInstance sdkInstance) {
        this.remoteRepository = remoteRepository;
        this.localRepository = localRepository;
        this.sdkInstance = sdkInstance;
    }

    /**
     * getPushToken reads the value stored under the key "FCM", the name of TokenType.FCM.
     */
    public final void storeToken(String key, String token) {
        localRepository.putString(key, token);
    }

    public final String getPushToken() {
        return localRepository.getString(TokenType.FCM.name());
    }

    public final void storeDebuggerLogConfig(DebuggerLogConfig config) {
        // Stored as kotlinx JSON text, so getDebuggerLogConfig can decode it with the same
        // serializer.
        localRepository.putString("debugger_log_config", Json.Default.encodeToString(DebuggerLogConfig.Companion.serializer(), config));
    }

    public final DebuggerLogConfig getDebuggerLogConfig() {
        String stored = localRepository.getString("debugger_log_config");
        // With nothing stored, the default config is returned and no decoding happens.
        return stored == null ? DebuggerLogConfig.Companion.createDefault()
                : Json.Default.decodeFromString(DebuggerLogConfig.Companion.serializer(), stored);
    }

    public final void storeSessionId(String sessionId) {
        localRepository.putString("session_id", sessionId);
    }

    public final SessionDetails getSessionDetails() {
        return new SessionDetails(localRepository.getString("session_id"));
    }

    public final void storeTrackingStatus(boolean isOptedOut) {
        localRepository.putBoolean("is_opted_out", isOptedOut);
    }

    public final void storeAnalyticsState(boolean enabled) {
        localRepository.putBoolean("analytics_enabled", enabled);
    }

    public final DeviceState getDeviceState() {
        // Unset flags read as not opted out and analytics enabled, so after clearData analytics
        // counts as on again.
        return new DeviceState(localRepository.getBoolean("is_opted_out", false), localRepository.getBoolean("analytics_enabled", true));
    }

    /**
     * app_id comes from the sdkInstance argument, not the field; device is a JSONObject built from
     * the api client's deviceInfo map.
     */
    public final JSONObject getPayloadJson(DeviceState deviceState, SessionDetails sessionDetails, SdkInstance sdkInstance) throws JSONException {
        return new JSONObject()
                .put("app_id", sdkInstance.getInstanceMeta().getAppId())
                .put("device", new JSONObject(remoteRepository.apiClient.deviceInfo))
                .put("session_id", sessionDetails.getSessionId())
                .put("is_opted_out", deviceState.isTrackingOptedOut())
                .put("analytics_enabled", deviceState.isAnalyticsEnabled());
    }

    public final UserDetails getUserDetails() {
        // Pairs the stored unique id with the token stored under "FCM".
        return new UserDetails(getUniqueId(), getPushToken());
    }

    public final String getUniqueId() {
        return localRepository.getString("unique_id");
    }

    public final AttributeRecord getAttributeByName(String name) {
        return localRepository.getAttribute(name);
    }

    public final long saveInboxEntity(InboxEntity inboxEntity) {
        // Maps the entity to ContentValues for this instance and inserts it into INBOX, returning
        // the insert's result, which the tests use as the row's _id.
        return localRepository.insert("INBOX", new ContentValuesMapper(localRepository.context, sdkInstance).toContentValues(inboxEntity));
    }

    public final void clearData() {
        localRepository.clearData();
    }
}
