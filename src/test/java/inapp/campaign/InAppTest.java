/*
 * Tests the in-app flow on app open and the campaign state updates for a registered instance and
 * its CampaignRepository. The app-open test seeds campaigns and html asset folders, runs
 * TriggerEvaluator against a local SdkServer, and checks asset cleanup, rendering, sync time and
 * the merged campaigns. The other test applies SHOWN updates directly.
 */
package inapp.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.Sdks.context;
import static support.Sdks.drain;

import core.InAppCore;

import data.CampaignData;

import entity.UpdateRequest;

import java.io.File;
import java.util.List;

import model.SdkInstance;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import renderer.InAppRenderer;

import repository.CampaignRepository;

import server.SdkServer;

import support.Sdks;

import trigger.TriggerEvaluator;
import trigger.TriggerPoint;

import types.UpdateType;

import utils.TimeUtils;

@RunWith(RobolectricTestRunner.class)
public class InAppTest {
    final SdkInstance sdk = Sdks.register();
    final CampaignRepository repository = InAppCore.INSTANCE.getRepository(context(), sdk);

    static JSONObject campaign(String id, String type, String template) throws Exception {
        return new JSONObject().put("campaign_id", id).put("template_type", type).put("template_name", template);
    }

    File assets(String name) {
        // Folders are placed under files/html/<instance id>, the directory whose subfolders
        // HtmlAssetCacheCleaner deletes.
        File folder = new File(context().getFilesDir(), "html/" + sdk.getInstanceMeta().getInstanceId() + "/" + name);
        folder.mkdirs();
        return folder;
    }

    @Test
    public void appOpenCleansAssetsShowsCampaignsAndSyncs() throws Exception {
        repository.storeCampaigns(new JSONArray().put(campaign("h1", "HTML", "POP_UP")).put(campaign("n1", "NATIVE", "POP_UP"))
                .put(campaign("s1", "NATIVE", "SELF_HANDLED")));
        repository.updateCampaignStates(new UpdateRequest(2, 5, false), "n1");
        File kept = assets("h1");
        File stale = assets("old");
        // The renderer's shown list is shared, so it is cleared before counting what this test
        // shows.
        InAppRenderer.INSTANCE.shown.clear();
        SdkServer server = new SdkServer();
        try {
            System.setProperty("sdk.base.url", server.getBaseUrl());
            // The server returns h1 with a FULL template and a new campaign, x1.
            server.campaigns.put(sdk.getInstanceMeta().getAppId(), new JSONArray().put(campaign("h1", "HTML", "FULL")).put(campaign("x1", "NATIVE", "POP_UP")));
            TriggerEvaluator.instance.evaluate(context(), sdk, TriggerPoint.APP_OPEN);
            drain(sdk);
        } finally {
            server.stop();
            System.clearProperty("sdk.base.url");
        }
        // h1 is still kept, so its folder stays; the old folder matches no kept name and is
        // deleted.
        assertTrue(kept.exists());
        assertFalse(stale.exists());
        assertTrue(TimeUtils.now() - repository.getLastSyncTime() < 5);
        // Only h1 is expected to be shown, once.
        assertEquals(List.of("h1"), InAppRenderer.INSTANCE.shown);
        assertEquals(1, repository.getCampaignData("h1").getShowCount());
        assertTrue(repository.getCampaignData("h1").getCampaign().contains("FULL"));
        assertEquals(0, repository.getCampaignData("x1").getShowCount());
        // Four campaigns: h1 replaced by the server's FULL version, n1, s1 and the new x1.
        assertEquals(4, repository.getAllCampaigns().size());

        // Sync time is set 100 seconds back with the server stopped; the folder made next is
        // expected to survive this app open.
        repository.updateLastSyncTime(TimeUtils.now() - 100);
        File recent = assets("old2");
        TriggerEvaluator.instance.evaluate(context(), sdk, TriggerPoint.APP_OPEN);
        drain(sdk);
        assertTrue(recent.exists());
    }

    @Test
    public void shownUpdateCountsOnceAndKeepsTheClick() throws Exception {
        repository.storeCampaigns(new JSONArray().put(campaign("c1", "NATIVE", "POP_UP")).put(campaign("c2", "NATIVE", "SELF_HANDLED")));
        // Show count 3 and clicked true; the single SHOWN update below makes the count 4 and keeps
        // the click.
        repository.updateCampaignStates(new UpdateRequest(3, 5, true), "c1");
        new UpdateCampaignState(context(), sdk, UpdateType.SHOWN, "c1", false).update();
        CampaignData updated = repository.getCampaignData("c1");
        assertEquals(4, updated.getShowCount());
        assertTrue(TimeUtils.now() - updated.getLastShowTime() < 5);
        assertTrue(updated.isClicked());

        // An unknown id leaves no record behind.
        new UpdateCampaignState(context(), sdk, UpdateType.SHOWN, "unknown", false).update();
        assertNull(repository.getCampaignData("unknown"));
        // With the last flag true, c1 stays at 4 while c2 ends at 1.
        new UpdateCampaignState(context(), sdk, UpdateType.SHOWN, "c1", true).update();
        assertEquals(4, repository.getCampaignData("c1").getShowCount());
        new UpdateCampaignState(context(), sdk, UpdateType.SHOWN, "c2", true).update();
        assertEquals(1, repository.getCampaignData("c2").getShowCount());
    }
}
