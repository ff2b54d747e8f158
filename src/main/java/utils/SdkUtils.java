/*
 * Process-wide helpers shared by all instances: one single-thread executor for background blocks,
 * one lazily created database helper, and checks that read the instance registry and the stored
 * device state.
 */
package utils;

import android.content.Context;

import core.ComponentCache;
import core.SdkInstanceManager;

import helper.NotificationHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kotlin.jvm.functions.Function0;

import model.SdkInstance;

public final class SdkUtils {
    public static final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();

    public static final Context getApplicationContext(Context context) {
        Context applicationContext = context.getApplicationContext();
        return applicationContext != null ? applicationContext : context;
    }

    private static NotificationHelper databaseHelper;

    public static final boolean isSdkEnabled(SdkInstance sdkInstance) {
        // True only while the manager returns an instance for this instance's app id.
        return SdkInstanceManager.INSTANCE.getSdkInstance(sdkInstance.getInstanceMeta().getAppId()) != null;
    }

    /** The stored analytics state; on unless turned off. */
    public static final boolean isStorageEnabled(Context context, SdkInstance sdkInstance) {
        return ComponentCache.instance.getUserController(context, sdkInstance).getDeviceState().isAnalyticsEnabled();
    }

    /** The process-wide database that keeps push records. */
    public static final synchronized NotificationHelper getDatabaseHelper(Context context) {
        // Synchronized so concurrent first callers share one helper; it is built on the
        // application context so the cached object keeps no shorter-lived context.
        if (databaseHelper == null) {
            databaseHelper = new NotificationHelper(getApplicationContext(context), "sdk_push");
        }
        return databaseHelper;
    }

    public static final Future<?> runInBackground(Function0 block) {
        // Blocks run one at a time, in submission order, on the shared thread.
        return backgroundExecutor.submit(block::invoke);
    }
}
