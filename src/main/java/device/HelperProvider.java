/*
 * Lazily opens one database helper per instance id, naming the database "sdk_" plus the id, so
 * instance "abc" uses "sdk_abc".
 */
package device;

import android.content.Context;

import helper.NotificationHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import model.SdkInstance;

import utils.SdkUtils;

/**
 * One database helper per instance id.
 */
public final class HelperProvider {
    public static final HelperProvider instance = new HelperProvider();

    public final Map<String, NotificationHelper> helpers = new LinkedHashMap<>();

    /**
     * Synchronized so two first calls for one instance cannot create two helpers for the same
     * file.
     */
    public final synchronized NotificationHelper getHelper(Context context, SdkInstance sdkInstance) {
        String instanceId = sdkInstance.getInstanceMeta().getInstanceId();
        NotificationHelper helper = helpers.get(instanceId);
        if (helper == null) {
            helper = new NotificationHelper(SdkUtils.getApplicationContext(context), "sdk_" + instanceId);
            helpers.put(instanceId, helper);
        }
        return helper;
    }
}
