package trigger;

import android.content.Context;

import executor.Job;

import inapp.campaign.AppOpenHandler;

import model.SdkInstance;

/**
 * Runs the in-app work of a trigger point on the instance's task handler.
 */
public final class TriggerEvaluator {
    public static final TriggerEvaluator instance = new TriggerEvaluator();

    public final void evaluate(Context context, SdkInstance sdkInstance, TriggerPoint triggerPoint) {
        if (triggerPoint == TriggerPoint.APP_OPEN) {
            // Marked unique, so an app open that arrives while this tag is still pending is
            // dropped, not queued.
            sdkInstance.getTaskHandler().execute(new Job("INAPP_APP_OPEN", true, () -> new AppOpenHandler(context, sdkInstance).onAppOpen()));
        }
    }
}
