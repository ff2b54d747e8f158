/*
 * Drives CoreInternalHelper against real storage under Robolectric, with a freshly registered
 * instance per test. It covers tracked events and attributes, batching and sync to a local
 * SdkServer, stored user and device state and its clearing, per-instance components, and the push
 * token, storage switch and in-app trigger. Tests that queue work call drain(sdk) before
 * asserting, and tests that start a server point the code at it through the sdk.base.url system
 * property.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static support.Sdks.context;
import static support.Sdks.drain;
import static support.Sdks.rows;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Build;

import app.model.logging.DebuggerLogConfig;

import config.Properties;

import entity.InboxEntity;

import java.util.List;
import java.util.Map;

import listener.SdkListener;

import model.TokenType;
import model.SdkInstance;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import server.SdkServer;

import support.Sdks;

import trigger.TriggerPoint;

import utils.SdkUtils;

@RunWith(RobolectricTestRunner.class)
public class CoreStorageTest {
    /**
     * JUnit creates a new test object for each method, so each test gets its own instance from
     * Sdks.register.
     */
    final SdkInstance sdk = Sdks.register();
    final CoreInternalHelper core = CoreInternalHelper.instance;

    @After
    public void clearSetting() {
        // Cleared after each test so that a server URL set by one test does not reach the next.
        System.clearProperty("sdk.base.url");
    }

    @Test
    public void eventsAndAttributesAreStored() {
        core.trackEvent(context(), sdk, "bought", new Properties().addAttribute("item", "hat").addAttribute("price", 3));
        // Uses the default-argument form: mask 0x10 is bit 4, so the fifth parameter, the flag,
        // takes its declared default instead of the true passed.
        CoreInternalHelper.setDeviceAttribute$default(core, context(), "city", "Oslo", sdk, true, 0x10, null);
        core.setDeviceAttribute(context(), "email", "a@b.c", sdk, true);
        // One event plus two attribute writes give three rows, so each attribute set is expected
        // to add a datapoint too.
        assertEquals(3, rows(sdk, "DATAPOINTS"));
        assertEquals("Oslo", core.getAttribute(context(), sdk, "city").getValue());
        assertNull(core.getAttribute(context(), sdk, "never"));
        // Expects the unique id to be the email, the value set with the flag true.
        assertEquals("a@b.c", core.getUniqueId(context(), sdk));
    }

    @Test
    public void syncSendsBatchesAndKeepsFailedOnes() throws Exception {
        // Flushing with no datapoints is expected to create no batch.
        core.flushBatch(context(), sdk);
        assertEquals(0, rows(sdk, "BATCHES"));
        core.trackEvent(context(), sdk, "first", new Properties().addAttribute("n", 1));
        core.trackEvent(context(), sdk, "second", new Properties());
        // Two events flush into one batch and leave no datapoints behind.
        core.flushBatch(context(), sdk);
        assertEquals(1, rows(sdk, "BATCHES"));
        assertEquals(0, rows(sdk, "DATAPOINTS"));

        SdkServer server = new SdkServer();
        try {
            System.setProperty("sdk.base.url", server.getBaseUrl());
            // A 500 reply must leave the batch stored for a later sync; with 200 the same batch is
            // sent and deleted.
            server.status = 500;
            core.scheduleDataSync(context(), sdk);
            drain(sdk);
            assertEquals(1, rows(sdk, "BATCHES"));
            server.status = 200;
            core.scheduleDataSync(context(), sdk);
            drain(sdk);
            assertEquals(0, rows(sdk, "BATCHES"));
            // The server keeps reports per app id; the batch holds the events in tracking order
            // with their attributes, plus a meta block naming the app.
            List<JSONObject> batches = server.reports.get(sdk.getInstanceMeta().getAppId());
            JSONArray data = batches.get(0).getJSONArray("data");
            assertEquals("first", data.getJSONObject(0).getString("name"));
            assertEquals(1, data.getJSONObject(0).getJSONObject("attributes").getInt("n"));
            assertEquals("second", data.getJSONObject(1).getString("name"));
            assertEquals(sdk.getInstanceMeta().getAppId(), batches.get(0).getJSONObject("meta").getString("app_id"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void storedStateReadsBackAndClears() throws Exception {
        // Before anything is stored, the default log config is returned.
        assertEquals(DebuggerLogConfig.Companion.createDefault(), core.getLogConfig(context(), sdk));
        core.setDebuggerLogConfig(context(), sdk, new DebuggerLogConfig(5, true, 10L));
        assertEquals(new DebuggerLogConfig(5, true, 10L), core.getLogConfig(context(), sdk));
        // Stored under "FCM", the key that getPushToken reads.
        core.storeAuthToken(context(), sdk, "FCM", "tok");
        core.setSessionId(context(), sdk, "s1");
        core.setTrackingEnabled(context(), sdk, true);
        assertTrue(SdkUtils.isStorageEnabled(context(), sdk));
        // Turning analytics off switches isStorageEnabled from true to false.
        core.setAnalyticsEnabled(context(), sdk, false);
        assertFalse(SdkUtils.isStorageEnabled(context(), sdk));
        assertEquals("tok", core.getPushToken(context(), sdk));
        assertEquals("s1", core.getSessionDetails(context(), sdk).getSessionId());
        assertTrue(ComponentCache.instance.getUserController(context(), sdk).getDeviceState().isTrackingOptedOut());
        JSONObject payload = core.getPayloadJson(context(), sdk);
        assertEquals("s1", payload.getString("session_id"));
        assertTrue(payload.getBoolean("is_opted_out"));
        assertFalse(payload.getBoolean("analytics_enabled"));
        core.setDeviceAttribute(context(), "id", "u1", sdk, true);
        assertEquals("u1", core.getUserDetails(context(), sdk).getUniqueId());
        assertEquals("tok", core.getUserDetails(context(), sdk).getPushToken());

        // After clearing, the token, unique id, attributes and datapoints are gone, and analytics
        // reads as enabled again, its default when unset.
        core.clearDeviceState(context(), sdk);
        assertNull(core.getPushToken(context(), sdk));
        assertNull(core.getUniqueId(context(), sdk));
        assertTrue(ComponentCache.instance.getUserController(context(), sdk).getDeviceState().isAnalyticsEnabled());
        assertEquals(0, rows(sdk, "DATAPOINTS"));
        assertNull(core.getAttribute(context(), sdk, "id"));
    }

    @Test
    public void controllersAreKeptPerInstance() {
        // Device info comes back as a map whose model and os_version match Build.
        Map<?, ?> info = core.getDeviceInfo(context(), sdk);
        assertEquals(Build.MODEL, info.get("model"));
        assertEquals(Build.VERSION.RELEASE, info.get("os_version"));

        InboxEntity entity = new InboxEntity("c1", "{\"k\":1}", false, "general", 100L, 200L);
        ContentValues expected = new ContentValues();
        // The returned id is the row's _id and is used to read the stored row back.
        long id = core.saveInboxEntry(context(), sdk, entity);
        try (Cursor cursor = core.getNotificationHelper(context(), sdk).getReadableDatabase()
                .query("INBOX", null, "_id = ?", new String[] {String.valueOf(id)}, null, null, null)) {
            cursor.moveToFirst();
            android.database.DatabaseUtils.cursorRowToContentValues(cursor, expected);
        }
        expected.remove("_id");
        ContentValues mapped = core.buildInboxContentValues(context(), sdk, entity);
        // Walks only the mapper's keys and compares values as text, since cursorRowToContentValues
        // reads non-blob columns back as strings.
        for (String key : mapped.keySet()) {
            assertEquals(key, String.valueOf(mapped.get(key)), expected.getAsString(key));
        }

        SdkInstance other = Sdks.register();
        // Repeated calls for one instance return the same AppConfig, and the other instance gets
        // its own.
        assertSame(core.getAppConfig(sdk), core.getAppConfig(sdk));
        assertNotSame(core.getAppConfig(sdk), core.getAppConfig(other));
        // A change made through one instance's config must not appear in the other's.
        core.getAppConfig(sdk).getPush().getMeta().setMultipleNotificationInDrawerEnabled(true);
        assertTrue(core.getAppConfig(sdk).getPush().getMeta().isMultipleNotificationInDrawerEnabled());
        assertFalse(core.getAppConfig(other).getPush().getMeta().isMultipleNotificationInDrawerEnabled());
        assertEquals(0, rows(other, "INBOX"));

        SdkListener mine = new SdkListener() { };
        // A listener registered for one instance is expected in that instance's own list and in
        // the shared list seen by other instances, but not in its own shared list.
        core.registerPushListener(context(), sdk, mine);
        assertEquals(List.of(mine), ComponentCache.instance.getDataController(context(), sdk).getListeners());
        assertEquals(List.of(mine), ComponentCache.instance.getDataController(context(), other).getSharedListeners());
        assertTrue(ComponentCache.instance.getDataController(context(), sdk).getSharedListeners().isEmpty());
    }

    @Test
    public void facadeJoinsTokenStateAndInApp() throws Exception {
        core.storeAuthToken(context(), sdk, "FCM", "tok");
        // The stored FCM token is expected to appear as an attribute named after the token type.
        core.updatePushToken(context(), sdk, TokenType.FCM);
        assertEquals("tok", core.getAttribute(context(), sdk, "FCM").getValue());

        // Set to 5 before the storage check; the test then expects the disabled message among
        // ShadowLog's entries.
        sdk.logger.logLevel = 5;
        assertTrue(core.isStorageAndApiEnabled(context(), sdk));
        core.setAnalyticsEnabled(context(), sdk, false);
        assertFalse(core.isStorageAndApiEnabled(context(), sdk));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("Storage and network calls are disabled")));

        SdkServer server = new SdkServer();
        try {
            System.setProperty("sdk.base.url", server.getBaseUrl());
            server.campaigns.put(sdk.getInstanceMeta().getAppId(), new JSONArray().put(new JSONObject()
                    .put("campaign_id", "c1").put("template_type", "NATIVE").put("template_name", "POP_UP")));
            // The app-open trigger fetches the server's single campaign; after drain the
            // repository is expected to hold exactly that one.
            core.triggerInAppCampaign(context(), sdk, TriggerPoint.APP_OPEN);
            drain(sdk);
        } finally {
            server.stop();
        }
        assertEquals(1, InAppCore.INSTANCE.getRepository(context(), sdk).getAllCampaigns().size());
    }
}
