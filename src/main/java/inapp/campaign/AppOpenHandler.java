/*
 * On app open, when the stored last sync time is more than 900 behind TimeUtils.now(), collects
 * the ids of every stored campaign whose template type is HTML and passes that set to
 * HtmlAssetCacheCleaner, then saves the current time as the last sync time. After that check it
 * asks the controller to run processAppOpen and then processAppOpenSync. The repository is fetched
 * once in the constructor and shared by every method, and any Throwable is logged and swallowed.
 */
package inapp.campaign;

import android.content.Context;

import core.InAppCore;

import entity.CampaignEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import kotlin.collections.CollectionsKt;

import logger.Logger;

import model.SdkInstance;

import org.json.JSONException;

import repository.CampaignMapper;
import repository.CampaignRepository;
import repository.HtmlAssetCacheCleaner;

import types.TemplateType;

import utils.TimeUtils;

public final class AppOpenHandler {
    public final Context context;
    public final SdkInstance sdkInstance;
    public final CampaignRepository repository;

    public AppOpenHandler(Context context, SdkInstance sdkInstance) {
        this.context = context;
        this.sdkInstance = sdkInstance;
        tag = "InApp_8.6.0_AppOpenHandler";
        repository = InAppCore.INSTANCE.getRepository(context, sdkInstance);
    }

    public final void onAppOpen() {
        try {
            Logger.log$default(sdkInstance.logger, 0, null, null,
                    () -> tag + " onAppOpen() : Processing app open", 7, null);
            long currentTime = TimeUtils.now();
            // Clearing runs before the time is saved. If clearing throws, the old time stays, the
            // controller calls are skipped, and the next app open tries again.
            if (isSyncDue(currentTime)) {
                clearHtmlAssetsCache();
                repository.updateLastSyncTime(currentTime);
            }
            InAppCore.INSTANCE.getController(sdkInstance).processAppOpen(context);
            InAppCore.INSTANCE.getController(sdkInstance).processAppOpenSync(context);
        } catch (Throwable throwable) {
            Logger.log$default(sdkInstance.logger, 1, throwable, null,
                    () -> tag + " onAppOpen() : ", 4, null);
        }
    }

    public final boolean isSyncDue(long currentTime) {
        // The comparison is strict: with a last sync of 1000, a current time of 1900 is not due
        // and 1901 is.
        return repository.getLastSyncTime() + 900L < currentTime;
    }

    public final void clearHtmlAssetsCache() throws JSONException {
        Logger.log$default(sdkInstance.logger, 0, null, null,
                () -> tag + " clearHtmlAssetsCache() : clearing html assets", 7, null);
        ArrayList<CampaignEntity> htmlCampaigns = new ArrayList<>();
        for (CampaignEntity campaign : new CampaignMapper().mapAll(repository.getAllCampaigns())) {
            if (campaign.getMeta().getType() == TemplateType.HTML) {
                htmlCampaigns.add(campaign);
            }
        }
        Collection<String> campaignIds =
                new ArrayList<>(htmlCampaigns.size());
        for (CampaignEntity campaign : htmlCampaigns) {
            campaignIds.add(campaign.getMeta().getId());
        }
        // Turning the ids into a set drops duplicates before they reach the cleaner.
        Set<String> validCampaigns = CollectionsKt.toSet(campaignIds);
        new HtmlAssetCacheCleaner(context, sdkInstance).clearAssets(validCampaigns);
    }

    public final String tag;
}
