/*
 * Stand-in for the in-app renderer, which draws campaigns over the app and is not rebuilt here:
 * it records the campaigns it was asked to show.
 */
package renderer;

import android.content.Context;

import entity.CampaignEntity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import model.SdkInstance;

public final class InAppRenderer {
    public static final InAppRenderer INSTANCE = new InAppRenderer();

    /** The ids of the campaigns shown, in order. */
    public final List<String> shown = new CopyOnWriteArrayList<>();

    public final void show(Context context, SdkInstance sdkInstance, CampaignEntity campaign) {
        shown.add(campaign.getMeta().getId());
    }
}
