/*
 * Stand-in for the rich notification renderer, which draws templates and is not rebuilt here: it
 * records the campaigns it was asked to draw or cancel and builds nothing.
 */
package richnotification;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import model.SdkInstance;

import template.TemplateInput;
import template.TemplateResult;

public final class TemplateRenderer {
    public static final TemplateRenderer INSTANCE = new TemplateRenderer();

    public final List<String> requested = new CopyOnWriteArrayList<>();
    public final List<String> cancelled = new CopyOnWriteArrayList<>();

    public final TemplateResult build(Context context, TemplateInput input, SdkInstance sdkInstance) {
        requested.add(input.getCampaign().getCampaignId());
        return new TemplateResult(false, false);
    }

    public final void cancelNotification(Context context, Bundle payload, SdkInstance sdkInstance) {
        cancelled.add(payload.getString("campaign_id"));
    }
}
