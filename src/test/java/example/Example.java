/*
 * Walks through the SDK as a host app would, with a local SdkServer as backend. It registers an
 * instance, tracks an event and an attribute and syncs them, hands over a push payload and prints
 * the inbox, then triggers app open twice against a served campaign and prints the stored and
 * shown campaigns.
 */
package example;

import android.content.Context;

import config.DataCenter;
import config.Properties;

import core.CoreInternalHelper;
import core.InAppCore;
import core.SdkInstanceManager;

import inbox.helper.InboxHelper;

import java.util.Map;

import model.InstanceMeta;
import model.SdkInstance;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.SdkServer;

import trigger.TriggerPoint;

/**
 * The host's part, on Robolectric as the host: mvn -B test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        SdkServer server = new SdkServer();
        System.setProperty("sdk.base.url", server.getBaseUrl());
        Context context = RuntimeEnvironment.getApplication();
        SdkInstance sdk = new SdkInstance(new InstanceMeta("example_app", DataCenter.DATA_CENTER_1));
        // Registered with the manager so that code looking instances up by app id can find it.
        SdkInstanceManager.INSTANCE.addSdkInstance(sdk);
        CoreInternalHelper core = CoreInternalHelper.instance;

        core.trackEvent(context, sdk, "purchase", new Properties().addAttribute("item", "book").addAttribute("price", 12));
        core.setDeviceAttribute(context, "city", "Lisbon", sdk, false);
        System.out.println("attribute city: " + core.getAttribute(context, sdk, "city").getValue());
        core.scheduleDataSync(context, sdk);
        // Awaiting an empty task on the instance's handler serves as the wait for the queued sync
        // before the reports are read.
        sdk.getTaskHandler().submit(() -> { }).get();
        System.out.println("server received: " + server.reports.get("example_app"));

        core.initPushModule(context);
        // moe_app_id carries the same app id as the instance.
        core.handlePushPayload(context, Map.of("campaign_id", "welcome", "title", "Welcome", "message", "Thanks for joining",
                "moe_app_id", "example_app"));
        sdk.getTaskHandler().submit(() -> { }).get();
        System.out.println("inbox: " + InboxHelper.Companion.getInstance().fetchAllMessages(context, "example_app"));

        // The first trigger fetches and stores this campaign; the second runs with it already
        // stored, and the renderer's shown list is then printed.
        server.campaigns.put("example_app", new JSONArray().put(new JSONObject()
                .put("campaign_id", "spring_sale").put("template_type", "NATIVE").put("template_name", "POP_UP")));
        core.triggerInAppCampaign(context, sdk, TriggerPoint.APP_OPEN);
        sdk.getTaskHandler().submit(() -> { }).get();
        System.out.println("in-app campaigns stored: " + InAppCore.INSTANCE.getRepository(context, sdk).getAllCampaigns());
        core.triggerInAppCampaign(context, sdk, TriggerPoint.APP_OPEN);
        sdk.getTaskHandler().submit(() -> { }).get();
        System.out.println("in-app shown: " + renderer.InAppRenderer.INSTANCE.shown);
        server.stop();
    }
}
