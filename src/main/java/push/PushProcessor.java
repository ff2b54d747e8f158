package push;

import android.content.Context;
import android.os.Bundle;

import model.SdkInstance;

import push.notification.HandlerRegistry;

public final class PushProcessor {
    public static final PushProcessor instance = new PushProcessor();

    /** The payload names its instance's app id where it did not, so a click finds the instance. */
    public final void handlePayload(Context context, Bundle payload, SdkInstance sdkInstance) {
        // An app id already in the payload is kept, even when it differs from this instance's.
        if (!payload.containsKey("moe_app_id")) {
            payload.putString("moe_app_id", sdkInstance.getInstanceMeta().getAppId());
        }
        // Runs after the app id is set, so the handler always sees one.
        HandlerRegistry.INSTANCE.getNotificationHandler(sdkInstance).handleNotification(context, payload);
    }
}
