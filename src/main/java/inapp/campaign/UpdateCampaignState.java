/*
 * Records one more impression for a stored campaign. It loads the campaign data by id, maps it to
 * an entity, and writes an update request with the show count raised by one, the current time and
 * the unchanged clicked flag. When selfHandled is set, a campaign whose template name is not
 * SELF_HANDLED is left untouched. The write sits between markSyncStart and endTransaction on the
 * repository, and any Exception is logged rather than thrown.
 */
package inapp.campaign;

import android.content.Context;

import core.InAppCore;

import data.CampaignData;

import entity.CampaignEntity;
import entity.UpdateRequest;

import logger.Logger;

import model.SdkInstance;

import repository.CampaignMapper;
import repository.CampaignRepository;

import types.UpdateType;

import utils.TimeUtils;

public final class UpdateCampaignState {
    public final Context context;
    public final SdkInstance sdkInstance;
    public final UpdateType updateType;
    public final String campaignId;
    public final boolean selfHandled;

    public UpdateCampaignState(
            Context context,
            SdkInstance sdkInstance,
            UpdateType updateType,
            String campaignId,
            boolean selfHandled) {
        this.context = context;
        this.sdkInstance = sdkInstance;
        this.updateType = updateType;
        this.campaignId = campaignId;
        this.selfHandled = selfHandled;
        tag = "InApp_8.6.0_UpdateCampaignState";
    }

    public final void update() {
        try {
            Logger.log$default(sdkInstance.logger, 0, null, null,
                    () -> tag + " update() : Update State: " + updateType + ", Campaign-id:" + campaignId,
                    7, null);
            long currentTime = TimeUtils.now();
            CampaignRepository repository = InAppCore.INSTANCE.getRepository(context, sdkInstance);
            CampaignData campaignData = repository.getCampaignData(campaignId);
            // An unknown id ends the update silently, with nothing written and nothing logged.
            if (campaignData == null) {
                return;
            }
            CampaignEntity campaignEntity = new CampaignMapper().map(campaignData);
            // The template check applies only when the caller asked for a self-handled campaign;
            // otherwise any template is updated.
            if (selfHandled && !"SELF_HANDLED".equals(campaignEntity.getMeta().getTemplateName())) {
                Logger.log$default(sdkInstance.logger, 0, null, null,
                        () -> tag
                                + " update() : Expected template type was self-handled. Not a self handled campaign will ignore update.",
                        7, null);
                return;
            }
            repository.markSyncStart(currentTime);
            // A show count of 2 is written as 3; the returned count is only logged.
            int stateUpdateCount = repository.updateCampaignStates(
                    new UpdateRequest(
                            campaignEntity.getStats().getShowCount() + 1L,
                            currentTime,
                            campaignEntity.getStats().isClicked()),
                    campaignEntity.getMeta().getId());
            repository.endTransaction();
            Logger.log$default(sdkInstance.logger, 0, null, null,
                    () -> tag + " update() : State Updates: " + campaignId + ", Count: " + stateUpdateCount,
                    7, null);
        } catch (Exception exception) {
            Logger.log$default(sdkInstance.logger, 1, exception, null,
                    () -> tag + " update() : ", 4, null);
        }
    }

    public final String tag;
}
