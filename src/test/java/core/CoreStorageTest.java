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

import device.HelperProvider;

import entity.InboxEntity;

import java.util.List;
import java.util.Map;

import listener.SdkListener;

import model.Attribute;
import model.AttributeType;
import model.SdkInstance;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import repository.UserController;

import server.SdkServer;

import support.Sdks;

import utils.DeviceUtils;
import utils.SdkUtils;

@RunWith(RobolectricTestRunner.class)
public class CoreStorageTest {
    final SdkInstance sdk = Sdks.register();
    final UserController user = ComponentCache.instance.getUserController(context(), sdk);
    final EventHandler events = ComponentCache.instance.getAnalyticsController(sdk).getEventHandler();

    @After
    public void clearSetting() {
        System.clearProperty("sdk.base.url");
    }

    @Test
    public void eventsAndAttributesAreStored() {
        events.trackEvent(context(), "bought", new Properties().addAttribute("item", "hat").addAttribute("price", 3));
        events.setAttribute(context(), new Attribute("city", "Oslo", AttributeType.DEVICE), false);
        events.setAttribute(context(), new Attribute("email", "a@b.c", AttributeType.DEVICE), true);
        assertEquals(3, rows(sdk, "DATAPOINTS"));
        assertEquals("Oslo", user.getAttributeByName("city").getValue());
        assertNull(user.getAttributeByName("never"));
        assertEquals("a@b.c", user.getUniqueId());
    }

    @Test
    public void syncSendsBatchesAndKeepsFailedOnes() throws Exception {
        ComponentCache.instance.getInboxController(context(), sdk).flushBatch();
        assertEquals(0, rows(sdk, "BATCHES"));
        events.trackEvent(context(), "first", new Properties().addAttribute("n", 1));
        events.trackEvent(context(), "second", new Properties());
        ComponentCache.instance.getInboxController(context(), sdk).flushBatch();
        assertEquals(1, rows(sdk, "BATCHES"));
        assertEquals(0, rows(sdk, "DATAPOINTS"));

        SdkServer server = new SdkServer();
        try {
            System.setProperty("sdk.base.url", server.getBaseUrl());
            server.status = 500;
            AnalyticsController.syncData$default(ComponentCache.instance.getAnalyticsController(sdk), context(), 60L, 2, null);
            drain(sdk);
            assertEquals(1, rows(sdk, "BATCHES"));
            server.status = 200;
            ComponentCache.instance.getAnalyticsController(sdk).syncData(context(), 0L);
            drain(sdk);
            assertEquals(0, rows(sdk, "BATCHES"));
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
        assertEquals(DebuggerLogConfig.Companion.createDefault(), user.getDebuggerLogConfig());
        user.storeDebuggerLogConfig(new DebuggerLogConfig(5, true, 10L));
        assertEquals(new DebuggerLogConfig(5, true, 10L), user.getDebuggerLogConfig());
        user.storeToken("FCM", "tok");
        user.storeSessionId("s1");
        user.storeTrackingStatus(true);
        assertTrue(SdkUtils.isStorageEnabled(context(), sdk));
        user.storeAnalyticsState(false);
        assertFalse(SdkUtils.isStorageEnabled(context(), sdk));
        assertEquals("tok", user.getPushToken());
        assertEquals("s1", user.getSessionDetails().getSessionId());
        assertTrue(user.getDeviceState().isTrackingOptedOut());
        JSONObject payload = user.getPayloadJson(user.getDeviceState(), user.getSessionDetails(), sdk);
        assertEquals("s1", payload.getString("session_id"));
        assertTrue(payload.getBoolean("is_opted_out"));
        assertFalse(payload.getBoolean("analytics_enabled"));
        events.setAttribute(context(), new Attribute("id", "u1", AttributeType.DEVICE), true);
        assertEquals("u1", user.getUserDetails().getUniqueId());
        assertEquals("tok", user.getUserDetails().getPushToken());

        user.clearData();
        assertNull(user.getPushToken());
        assertNull(user.getUniqueId());
        assertTrue(user.getDeviceState().isAnalyticsEnabled());
        assertEquals(0, rows(sdk, "DATAPOINTS"));
        assertNull(user.getAttributeByName("id"));
    }

    @Test
    public void controllersAreKeptPerInstance() {
        Map<String, Object> info = DeviceUtils.getDeviceInfo(context(), sdk);
        assertEquals(Build.MODEL, info.get("model"));
        assertEquals(Build.VERSION.RELEASE, info.get("os_version"));

        InboxEntity entity = new InboxEntity("c1", "{\"k\":1}", false, "general", 100L, 200L);
        ContentValues expected = new ContentValues();
        long id = user.saveInboxEntity(entity);
        try (Cursor cursor = HelperProvider.instance.getHelper(context(), sdk).getReadableDatabase()
                .query("INBOX", null, "_id = ?", new String[] {String.valueOf(id)}, null, null, null)) {
            cursor.moveToFirst();
            android.database.DatabaseUtils.cursorRowToContentValues(cursor, expected);
        }
        expected.remove("_id");
        ContentValues mapped = new local.ContentValuesMapper(context(), sdk).toContentValues(entity);
        for (String key : mapped.keySet()) {
            assertEquals(key, String.valueOf(mapped.get(key)), expected.getAsString(key));
        }

        SdkInstance other = Sdks.register();
        assertSame(user, ComponentCache.instance.getUserController(context(), sdk));
        assertNotSame(user, ComponentCache.instance.getUserController(context(), other));
        ComponentCache.instance.getTokenController(sdk).getConfig().getPush().getMeta().setMultipleNotificationInDrawerEnabled(true);
        assertTrue(ComponentCache.instance.getTokenController(sdk).getConfig().getPush().getMeta().isMultipleNotificationInDrawerEnabled());
        assertFalse(ComponentCache.instance.getTokenController(other).getConfig().getPush().getMeta().isMultipleNotificationInDrawerEnabled());
        assertEquals(0, rows(other, "INBOX"));

        SdkListener mine = new SdkListener() { };
        SdkListener shared = new SdkListener() { };
        ComponentCache.instance.getDataController(context(), sdk).addListener(mine);
        ComponentCache.instance.getDataController(context(), sdk).addSharedListener(shared);
        assertEquals(List.of(mine), ComponentCache.instance.getDataController(context(), sdk).getListeners());
        assertEquals(List.of(shared), ComponentCache.instance.getDataController(context(), sdk).getSharedListeners());
    }
}
