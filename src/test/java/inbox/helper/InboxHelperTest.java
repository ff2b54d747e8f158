/*
 * Stores inbox rows directly through the user controller for a freshly registered instance, then
 * reads them back through the inbox helper. It checks expiry filtering, ordering, field mapping,
 * click tracking and deletion. The store and messages helpers share the instance and app id made
 * for each test object. Each click or delete is followed by drain, so the instance's queued work
 * finishes before the next read.
 */
package inbox.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.Sdks.context;
import static support.Sdks.drain;
import static support.Sdks.rows;

import action.NavigationAction;

import core.ComponentCache;

import entity.InboxEntity;

import java.util.List;

import model.InboxMessage;
import model.SdkInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import types.MediaType;
import types.NavigationType;

import support.Sdks;

@RunWith(RobolectricTestRunner.class)
public class InboxHelperTest {
    final SdkInstance sdk = Sdks.register();
    final String appId = sdk.getInstanceMeta().getAppId();
    final InboxHelper helper = InboxHelper.Companion.getInstance();
    /**
     * Captured once per test object, so every received and expiry time below is an offset from the
     * same instant.
     */
    final long now = System.currentTimeMillis();

    /**
     * Each row gets false as its third argument and the tag "promo", and the tests expect every
     * stored message to start unclicked with that tag.
     */
    void store(String campaignId, String payload, long received, long expiry) {
        ComponentCache.instance.getUserController(context(), sdk)
                .saveInboxEntity(new InboxEntity(campaignId, payload, false, "promo", received, expiry));
    }

    List<InboxMessage> messages() {
        return helper.fetchAllMessages(context(), appId).getInboxMessages();
    }

    @Test
    public void fetchesUnexpiredMessagesNewestFirst() throws Exception {
        store("old", "{\"title\":\"T1\",\"message\":\"M1\",\"screen_name\":\"app.Main\"}", now - 2000, now + 60000);
        store("new", "{\"title\":\"T2\",\"message\":\"M2\",\"summary\":\"S2\",\"deep_link\":\"app://x\",\"image_url\":\"http://i\"}", now - 1000, now + 60000);
        // Expiry now - 1 has already passed when the rows are fetched, so this row is expected to
        // be left out, which leaves two messages.
        store("gone", "{\"title\":\"T3\",\"message\":\"M3\"}", now - 500, now - 1);
        List<InboxMessage> messages = messages();
        assertEquals(2, messages.size());
        // The newest comes first: "new" was received at now - 1000, after "old" at now - 2000.
        InboxMessage newest = messages.get(0);
        assertEquals("new", newest.getCampaignId());
        assertEquals("S2", newest.getText().getSummary());
        assertEquals("promo", newest.getTag());
        assertEquals(String.valueOf(now - 1000), newest.getReceivedTime());
        assertEquals(MediaType.IMAGE, newest.getMedia().getType());
        assertEquals("app://x", newest.getPayload().getString("deep_link"));
        NavigationAction action = (NavigationAction) newest.getActions().get(0);
        assertEquals(NavigationType.DEEP_LINK, action.getNavigationType());
        assertEquals("app://x", action.getValue());
        // The older message has only screen_name and no image_url, so its action is expected to be
        // a screen navigation and its media null.
        assertEquals(NavigationType.SCREEN_NAME, ((NavigationAction) messages.get(1).getActions().get(0)).getNavigationType());
        assertNull(messages.get(1).getMedia());
        assertEquals(appId, helper.fetchAllMessages(context(), appId).getSdkId());
        // An app id with no registered instance is expected to give null rather than an empty
        // result.
        assertNull(helper.fetchAllMessages(context(), "unknown"));
    }

    @Test
    public void clickAndDeleteChangeTheInbox() throws Exception {
        store("a", "{\"title\":\"A\",\"message\":\"M\"}", now - 2000, now + 60000);
        store("b", "{\"title\":\"B\",\"message\":\"M\"}", now - 1000, now + 60000);
        assertEquals(2, helper.getUnClickedMessagesCount(context(), appId).getCount());
        assertEquals(appId, helper.getUnClickedMessagesCount(context(), appId).getSdkId());
        assertNull(helper.getUnClickedMessagesCount(context(), "unknown"));

        // Index 0 is "b", the newer message. After the click it stays first while "a" stays
        // unclicked, and one datapoint row is expected.
        helper.trackMessageClicked(context(), messages().get(0), appId);
        drain(sdk);
        assertTrue(messages().get(0).isClicked());
        assertFalse(messages().get(1).isClicked());
        assertEquals(1, helper.getUnClickedMessagesCount(context(), appId).getCount());
        assertEquals(1, rows(sdk, "DATAPOINTS"));

        InboxMessage first = messages().get(0);
        // The copy keeps the campaign id but has id -1, and both messages remain, so deletion is
        // expected not to match on the campaign id alone.
        helper.deleteMessage(context(), first.copy(-1, first.getCampaignId(), first.getText(), first.getActions(), false, "", "", "", null, first.getPayload()), appId);
        drain(sdk);
        assertEquals(2, messages().size());
        helper.deleteMessage(context(), first, appId);
        drain(sdk);
        assertEquals("a", messages().get(0).getCampaignId());
        assertEquals(1, messages().size());
    }
}
