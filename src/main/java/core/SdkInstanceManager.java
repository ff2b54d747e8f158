/*
 * Process-wide registry that PushManager and PushTracker use to match a payload's app id to its
 * instance; every access is synchronized.
 */
package core;

import java.util.LinkedHashMap;
import java.util.Map;

import model.SdkInstance;

/**
 * The registered SDK instances, keyed by app id.
 */
public final class SdkInstanceManager {
    public static final SdkInstanceManager INSTANCE = new SdkInstanceManager();

    private final Map<String, SdkInstance> instances = new LinkedHashMap<>();

    public final synchronized void addSdkInstance(SdkInstance sdkInstance) {
        // Re-adding an app id replaces the earlier instance but keeps that key's original
        // iteration position.
        instances.put(sdkInstance.getInstanceMeta().getAppId(), sdkInstance);
    }

    public final synchronized SdkInstance getSdkInstance(String appId) {
        return instances.get(appId);
    }

    public final synchronized Map<String, SdkInstance> getAllInstances() {
        // Returns a copy, so callers iterate without holding the lock.
        return new LinkedHashMap<>(instances);
    }
}
