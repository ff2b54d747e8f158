/*
 * Activity that receives a notification tap, finds the instance named by the extras' moe_app_id
 * and passes the click to that instance's notification handler.
 */
package com.moengage.pushbase.activities;

import android.app.Activity;
import android.os.Bundle;

import core.SdkInstanceManager;

import model.SdkInstance;

import push.notification.HandlerRegistry;

/**
 * Started by a notification's content intent: hands the click to the payload's instance.
 */
public class PushTracker extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle payload = getIntent().getExtras();
        SdkInstance sdkInstance = payload == null ? null : SdkInstanceManager.INSTANCE.getSdkInstance(payload.getString("moe_app_id"));
        if (sdkInstance != null) {
            HandlerRegistry.INSTANCE.getNotificationHandler(sdkInstance).onNotificationClick(this, payload);
        }
        // Runs on every path, including missing extras or an unknown app id, so the activity never
        // stays open.
        finish();
    }
}
