/*
 * Process-wide gate for push handling: loadModule initializes the push module once, and until it
 * has run every payload passed to onPushPayloadReceived is logged and ignored. A payload that gets
 * through is copied into a Bundle, matched to a registered instance by its moe_app_id entry, and
 * handed to PushProcessor with that instance.
 */
package com.moengage.core.internal.push;

import android.content.Context;
import android.os.Bundle;

import core.SdkInstanceManager;

import java.util.Map;

import logger.Logger;

import model.SdkInstance;

import push.PushProcessor;
import push.notification.PushBaseInitializer;

/**
 * Loads the push module and hands it the payloads the app receives.
 */
public final class PushManager {
    public static final PushManager INSTANCE = new PushManager();

    public boolean isModuleLoaded;

    public final synchronized void loadModule(Context context) {
        // The flag is checked and set inside the synchronized method, so two threads cannot both
        // run the initializer.
        if (!isModuleLoaded) {
            PushBaseInitializer.initialize();
            isModuleLoaded = true;
        }
    }

    /** Hands the payload to the instance whose app id it names; without one it is dropped. */
    public final void onPushPayloadReceived(Context context, Map payload) {
        if (!isModuleLoaded) {
            Logger.Companion.print(2, null, () -> "Core_PushManager onPushPayloadReceived() : push module not loaded");
            return;
        }
        Bundle bundle = new Bundle();
        for (Object entry : payload.entrySet()) {
            Map.Entry<?, ?> pair = (Map.Entry<?, ?>) entry;
            // Every key and value is stored as a string through String.valueOf, so a number 5
            // becomes "5" and a null value becomes "null".
            bundle.putString(String.valueOf(pair.getKey()), String.valueOf(pair.getValue()));
        }
        String appId = bundle.getString("moe_app_id");
        SdkInstance sdkInstance = SdkInstanceManager.INSTANCE.getSdkInstance(appId);
        if (sdkInstance == null) {
            Logger.Companion.print(1, null, () -> "Core_PushManager onPushPayloadReceived() : no instance for " + appId);
            return;
        }
        PushProcessor.instance.handlePayload(context, bundle, sdkInstance);
    }
}
