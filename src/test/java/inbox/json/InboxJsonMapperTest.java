/*
 * Parses an inbox JSON object into inbox data and writes the message back. It checks that an
 * action of an unknown type is dropped and that an unsupported navigation type is refused.
 */
package inbox.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import action.NavigationAction;

import data.InboxData;

import model.InboxMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import types.MediaType;
import types.NavigationType;

@RunWith(RobolectricTestRunner.class)
public class InboxJsonMapperTest {

    /**
     * Builds a full inbox document for app "app" with every message field set, splicing the given
     * text in raw as the action array.
     */
    static JSONObject inbox(String actions) throws Exception {
        return new JSONObject("{\"appId\":\"app\",\"data\":{\"id\":7,\"campaignId\":\"c1\","
                + "\"text\":{\"title\":\"T\",\"message\":\"M\",\"summary\":\"S\"},\"action\":" + actions + ","
                + "\"isClicked\":false,\"tag\":\"promo\",\"receivedTime\":\"100\",\"expiry\":\"200\","
                + "\"media\":{\"type\":\"image\",\"url\":\"http://i\"},\"payload\":{\"k\":\"v\"}}}");
    }

    @Test
    public void parsesAndWritesBackAnInboxMessage() throws Exception {
        JSONObject json = inbox("[{\"actionType\":\"navigation\",\"navigationType\":\"deepLink\",\"value\":\"app://x\",\"kvPair\":{\"a\":\"b\"}},"
                + "{\"actionType\":\"coupon\"}]");
        InboxData data = new InboxJsonMapper().parseInboxMessage(json);
        assertEquals("app", data.getCampaignMeta().getAppId());
        InboxMessage message = data.getInboxMessage();
        // The second action has type "coupon", and only the navigation action is expected to
        // survive parsing.
        assertEquals(1, message.getActions().size());
        NavigationAction action = (NavigationAction) message.getActions().get(0);
        assertEquals(NavigationType.DEEP_LINK, action.getNavigationType());
        assertEquals("b", action.getKvPair().get("a"));
        assertEquals(MediaType.IMAGE, message.getMedia().getType());

        JSONObject written = new InboxJsonMapper().inboxMessageToJson(message);
        JSONObject expected = json.getJSONObject("data");
        // The coupon action is removed from the expected copy, so the written message should match
        // the input data key for key.
        expected.getJSONArray("action").remove(1);
        assertEquals(expected.length(), written.length());
        for (String key : new String[] {"id", "campaignId", "text", "action", "isClicked", "tag", "receivedTime", "expiry", "media", "payload"}) {
            // Values are compared as their JSON text, so nested objects and arrays must write back
            // with the same content.
            assertEquals(key, expected.get(key).toString(), written.get(key).toString());
        }
    }

    @Test
    public void refusesAnUnsupportedNavigationType() throws Exception {
        try {
            new InboxJsonMapper().parseInboxMessage(inbox("[{\"actionType\":\"navigation\",\"navigationType\":\"web\",\"value\":\"x\",\"kvPair\":{}}]"));
            // AssertionError is not an IllegalStateException, so it escapes the catch and fails
            // the test if parsing succeeds.
            throw new AssertionError("parsed");
        } catch (IllegalStateException expected) {
        }
        assertNull(new InboxJsonMapper().parseMedia(null));
    }
}
