package com.moengage.pushbase.push;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import model.CampaignPayload;

/**
 * Push callbacks; apps extend this class and override what they need.
 */
public class PushMessageListener {

    /** Whether the notification is to be shown. */
    public boolean g(Context context, Bundle payload) {
        // By default every notification is shown.
        return true;
    }

    /** A builder of the app's own, or null for the SDK's. */
    public NotificationCompat.Builder h(Context context, CampaignPayload campaign) {
        // Returning null by default lets the SDK build the notification itself.
        return null;
    }

    /** Customises the SDK's builder. */
    public void c(NotificationCompat.Builder builder, Context context, CampaignPayload campaign) {
    }

    /** The notification is built. */
    public void b(Notification notification, Context context, Bundle payload) {
    }

    /** The payload is received. */
    public void k(Context context, Bundle payload) {
    }

    /** The notification is posted. */
    public void l(Context context, Bundle payload) {
    }

    /** The notification is cleared. */
    public void i(Context context, Bundle payload) {
    }

    /** True when the app handles the click itself. */
    public boolean j(Activity activity, Bundle payload) {
        // Returning false by default means the SDK handles every click.
        return false;
    }
}
