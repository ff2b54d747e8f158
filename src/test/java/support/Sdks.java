/*
 * Gives each test its own registered instance under a unique app id, the Robolectric application
 * as context, and a count of rows in a table of an instance's database.
 */
package support;

import android.content.Context;
import android.database.DatabaseUtils;

import config.DataCenter;

import core.SdkInstanceManager;

import device.HelperProvider;

import model.InstanceMeta;
import model.SdkInstance;

import org.robolectric.RuntimeEnvironment;

/** A fresh registered instance for each test, and waits on its background work. */
public final class Sdks {
    private static int count;

    public static SdkInstance register() {
        // The counter plus nanoTime puts each test's stored rows under a different app id from any
        // other test's.
        SdkInstance sdk = new SdkInstance(new InstanceMeta("app" + (++count) + "_" + System.nanoTime(), DataCenter.DATA_CENTER_1));
        SdkInstanceManager.INSTANCE.addSdkInstance(sdk);
        return sdk;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void drain(SdkInstance sdk) throws Exception {
        // Waits on an empty task. If the handler runs tasks one at a time in order, this returns
        // only after all earlier submitted work.
        sdk.getTaskHandler().submit(() -> { }).get();
    }

    public static long rows(SdkInstance sdk, String table) {
        return DatabaseUtils.queryNumEntries(HelperProvider.instance.getHelper(context(), sdk).getReadableDatabase(), table);
    }
}
