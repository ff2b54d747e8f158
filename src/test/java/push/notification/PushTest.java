/*
 * Drives whole push payloads through the core helper for a fresh instance with a recording
 * listener. It then checks the notification manager shadow, the inbox, campaign storage, datapoint
 * rows and the listener's calls. setUp attaches the listener before the push module starts. The
 * drain helper waits on the instance's queue and the SdkUtils background executor before
 * assertions that read saved state.
 */
package push.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Sdks.context;
import static support.Sdks.rows;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.moengage.pushbase.activities.PushTracker;
import com.moengage.pushbase.push.PushMessageListener;

import core.CoreInternalHelper;

import inbox.helper.InboxHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import model.InboxMessage;
import model.SdkInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import server.SdkServer;

import support.Sdks;

import utils.SdkUtils;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    final SdkInstance sdk = Sdks.register();
    final String appId = sdk.getInstanceMeta().getAppId();
    final Recorder listener = new Recorder();
    final ShadowNotificationManager notifications = shadowOf(context().getSystemService(NotificationManager.class));

    /**
     * Records each callback's name in call order. With show false, g and k are expected but not l,
     * so g's return decides whether the payload goes on to be shown. When j returns true, the deep
     * link is expected not to open.
     */
    static class Recorder extends PushMessageListener {
        /**
         * A copy-on-write list, so names added from worker threads and read on the test thread
         * need no extra locking.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();
        boolean show = true;
        boolean takeClick;

        @Override public boolean g(Context context, Bundle payload) { calls.add("g"); return show; }
        @Override public void k(Context context, Bundle payload) { calls.add("k"); }
        @Override public void l(Context context, Bundle payload) { calls.add("l"); }
        @Override public void i(Context context, Bundle payload) { calls.add("i"); }
        @Override public boolean j(Activity activity, Bundle payload) { calls.add("j"); return takeClick; }
    }

    @Before
    public void setUp() {
        // The listener is set for this instance before the module starts, so it is in place for
        // the first payload.
        HandlerRegistry.INSTANCE.getListenerHolder(sdk).setListener(listener);
        CoreInternalHelper.instance.initPushModule(context());
    }

    /**
     * The smallest payload the tests treat as valid: campaign id, title, message and this
     * instance's app id. Removing either of the first two, or changing the app id, gets it
     * refused.
     */
    Map<String, String> payload(String campaignId) {
        Map<String, String> payload = new HashMap<>();
        payload.put("campaign_id", campaignId);
        payload.put("title", "Title " + campaignId);
        payload.put("message", "Message");
        payload.put("moe_app_id", appId);
        return payload;
    }

    static Bundle bundle(Map<String, String> payload) {
        Bundle bundle = new Bundle();
        payload.forEach(bundle::putString);
        return bundle;
    }

    void drain() throws Exception {
        Sdks.drain(sdk);
        // An empty task on the background executor, waited on between two drains, lets work handed
        // from either queue to the other finish before the test reads state.
        SdkUtils.runInBackground(() -> null).get();
        Sdks.drain(sdk);
    }

    @Test
    public void validPayloadIsPostedRecordedAndSavedToInbox() throws Exception {
        CoreInternalHelper.instance.handlePushPayload(context(), payload("c1"));
        drain();
        assertEquals(1, notifications.size());
        // Notifications are looked up by the tag built from the campaign id and by the fixed id
        // 17987, which the tests expect every post to use.
        Notification posted = notifications.getNotification(NotificationUtils.generateTag("c1"), 17987);
        assertEquals("Title c1", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Message", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(PushTracker.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(HandlerRegistry.INSTANCE.getStorage(context(), sdk).isCampaignShown("c1"));
        assertEquals("c1", InboxHelper.Companion.getInstance().fetchAllMessages(context(), appId).getInboxMessages().get(0).getCampaignId());
        assertEquals(1, rows(sdk, "DATAPOINTS"));
        assertTrue(listener.calls.containsAll(List.of("g", "k", "l")));

        // These forwarded payloads are checked right away with no drain, so the replace and the
        // add below are expected to happen within the call.
        CoreInternalHelper.instance.forwardPushPayload(context(), sdk, bundle(payload("c2")));
        // Still one notification: by default c2 replaces c1 in the drawer instead of being added
        // beside it.
        assertEquals(1, notifications.size());
        assertNull(notifications.getNotification(NotificationUtils.generateTag("c1"), 17987));
        CoreInternalHelper.instance.getAppConfig(sdk).getPush().getMeta().setMultipleNotificationInDrawerEnabled(true);
        CoreInternalHelper.instance.forwardPushPayload(context(), sdk, bundle(payload("c3")));
        assertEquals(2, notifications.size());
    }

    @Test
    public void refusedPayloadsPostNothing() throws Exception {
        // c1 is handled first and its notification is cleared, so sending c1 again below repeats a
        // campaign already shown.
        CoreInternalHelper.instance.handlePushPayload(context(), payload("c1"));
        context().getSystemService(NotificationManager.class).cancelAll();
        Map<String, String> noId = payload("x");
        noId.remove("campaign_id");
        Map<String, String> noTitle = payload("c2");
        noTitle.remove("title");
        Map<String, String> otherApp = payload("c3");
        otherApp.put("moe_app_id", "other");
        // Four refusals: a repeated campaign, no campaign id, no title, and a payload for another
        // app id. None of them may post.
        for (Map<String, String> refused : List.of(payload("c1"), noId, noTitle, otherApp)) {
            CoreInternalHelper.instance.forwardPushPayload(context(), sdk, bundle(refused));
        }
        assertEquals(0, notifications.size());

        drain();
        listener.calls.clear();
        // With show false, c5 is expected to reach g and k but not l, and the campaign is not to
        // be marked shown.
        listener.show = false;
        CoreInternalHelper.instance.forwardPushPayload(context(), sdk, bundle(payload("c5")));
        drain();
        assertTrue(listener.calls.containsAll(List.of("g", "k")) && !listener.calls.contains("l"));
        listener.show = true;
        Map<String, String> inboxOnly = payload("c6");
        // inbox_only is expected to save the message to the inbox without posting a notification.
        inboxOnly.put("inbox_only", "true");
        CoreInternalHelper.instance.forwardPushPayload(context(), sdk, bundle(inboxOnly));
        drain();
        assertEquals(0, notifications.size());
        assertEquals("c6", InboxHelper.Companion.getInstance().fetchAllMessages(context(), appId).getInboxMessages().get(0).getCampaignId());
        assertFalse(HandlerRegistry.INSTANCE.getStorage(context(), sdk).isCampaignShown("c5"));
    }

    @Test
    public void reNotificationIsPostedAgainAndKeepsItsOneInboxMessage() throws Exception {
        NotificationManager manager = context().getSystemService(NotificationManager.class);
        CoreInternalHelper.instance.forwardPushPayload(context(), sdk, bundle(payload("r-1")));
        drain();
        String received = InboxHelper.Companion.getInstance().fetchAllMessages(context(), appId).getInboxMessages().get(0).getReceivedTime();
        manager.cancelAll();
        // The pause makes any new receive time differ from the saved one, so the equal
        // receivedTime below shows the existing inbox row was kept, not replaced.
        Thread.sleep(5);
        Map<String, String> again = payload("r-1");
        // re_notification lets a repeat of a shown campaign post again, here even with
        // alert_allowed false.
        again.put("re_notification", "true");
        again.put("alert_allowed", "false");
        CoreInternalHelper.instance.forwardPushPayload(context(), sdk, bundle(again));
        drain();
        assertNotNull(notifications.getNotification(NotificationUtils.generateTag("r-1"), 17987));
        List<InboxMessage> inbox = InboxHelper.Companion.getInstance().fetchAllMessages(context(), appId).getInboxMessages();
        assertEquals(1, inbox.size());
        assertEquals(received, inbox.get(0).getReceivedTime());
        manager.cancelAll();
        CoreInternalHelper.instance.forwardPushPayload(context(), sdk, bundle(payload("r-1")));
        // Without re_notification the same campaign is refused again, and this is checked at once
        // after the call.
        assertEquals(0, notifications.size());
    }

    @Test
    public void silentPayloadSchedulesASync() throws Exception {
        SdkServer server = new SdkServer();
        try {
            // Points the instance at a local server. The finally block clears the property so
            // later tests do not reach the stopped server.
            System.setProperty("sdk.base.url", server.getBaseUrl());
            Map<String, String> silent = payload("c1");
            silent.put("silent", "true");
            CoreInternalHelper.instance.forwardPushPayload(context(), sdk, bundle(silent));
            drain();
            assertEquals(0, notifications.size());
            // A silent payload posts nothing and is expected to send a report whose first data
            // event is NOTIFICATION_RECEIVED.
            assertEquals("NOTIFICATION_RECEIVED", server.reports.get(appId).get(0).getJSONArray("data").getJSONObject(0).getString("name"));
        } finally {
            server.stop();
            System.clearProperty("sdk.base.url");
        }
    }

    @Test
    public void imageUrlRepostsWithTheBigPicture() throws Exception {
        File image = new File(context().getCacheDir(), "image.png");
        try (FileOutputStream output = new FileOutputStream(image)) {
            // An 8 by 8 PNG in the cache dir, passed as a file URI, so the image loads without a
            // network.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, output);
        }
        Map<String, String> withImage = payload("c1");
        withImage.put("image_url", image.toURI().toString());
        CoreInternalHelper.instance.handlePushPayload(context(), withImage);
        // Read right after handlePushPayload with no drain, so the post that carries the picture
        // is expected to finish within the call.
        Notification posted = notifications.getNotification(NotificationUtils.generateTag("c1"), 17987);
        assertNotNull(posted.extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void clickOpensTheDeepLinkUnlessTheListenerTakesIt() throws Exception {
        Map<String, String> linked = payload("c1");
        linked.put("deep_link", "app://offer");
        CoreInternalHelper.instance.handlePushPayload(context(), linked);
        drain();
        Intent content = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        // With takeClick true the listener keeps the click, so creating the tracker activity is
        // expected to start no activity.
        listener.takeClick = true;
        Robolectric.buildActivity(PushTracker.class, content).create();
        assertNull(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Rows are counted after the first click, so the later assertion checks that the second
        // click adds exactly one datapoint.
        long tracked = rows(sdk, "DATAPOINTS");

        listener.takeClick = false;
        Robolectric.buildActivity(PushTracker.class, content).create();
        Intent opened = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("app://offer", opened.getDataString());
        assertEquals(tracked + 1, rows(sdk, "DATAPOINTS"));

        // The clear is reported with the content intent's extras as its payload, and the
        // listener's i call is expected after the drain.
        HandlerRegistry.INSTANCE.getNotificationHandler(sdk).notifyNotificationCleared(context(), content.getExtras());
        drain();
        assertTrue(listener.calls.contains("i"));
    }
}
