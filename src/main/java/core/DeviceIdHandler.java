/*
 * Starts a device id request for one SDK instance. It logs the intent, then submits a job tagged
 * TAG_GET_DEVICE_ID to the instance's task handler, and that job calls runDeviceIdFetch with this
 * handler. Log messages are built by small Function0 lambdas that read the shared log tag. A
 * failure to submit the job is caught and logged rather than passed to the caller.
 */
package core;

import android.content.Context;

import executor.Job;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import logger.Logger;

import model.SdkInstance;

public final class DeviceIdHandler {
    public final String logTag = "Core_MoEngageDeviceIdHandler";
    public final Context context;
    public final SdkInstance sdkInstance;

    public DeviceIdHandler(Context context, SdkInstance sdkInstance) {
        this.context = context;
        this.sdkInstance = sdkInstance;
    }

    /**
     * A static accessor that the message lambdas use to prefix their text with this handler's tag.
     */
    public static final String getLogTag(DeviceIdHandler handler) {
        return handler.logTag;
    }

    public final void getDeviceId() {
        requestDeviceId();
    }

    public final void requestDeviceId() {
        final class DeviceIdLogMessage extends Lambda<String> implements Function0<String> {
            public DeviceIdLogMessage() {
                super(0);
            }

            @Override
            public final String invoke() {
                return DeviceIdHandler.getLogTag(DeviceIdHandler.this) + " getDeviceId(): will get the device id.";
            }
        }
        Logger.log$default(sdkInstance.logger, 0, null, null, new DeviceIdLogMessage(), 7, null);
        try {
            // Submission can throw. The catch below logs the Throwable, so requestDeviceId returns
            // normally even when execute fails.
            sdkInstance.getTaskHandler().execute(new Job("TAG_GET_DEVICE_ID", true, () -> runDeviceIdFetch(this)));
        } catch (Throwable t) {
            final class CurrentUserIdErrorMessage extends Lambda<String> implements Function0<String> {
                public CurrentUserIdErrorMessage() {
                    super(0);
                }

                @Override
                public final String invoke() {
                    return DeviceIdHandler.getLogTag(DeviceIdHandler.this) + " getCurrentUserId(): ";
                }
            }
            Logger.log$default(sdkInstance.logger, 1, t, null, new CurrentUserIdErrorMessage(), 4, null);
        }
    }

    public static final void runDeviceIdFetch(DeviceIdHandler handler) {
        try {
            // Intentionally empty; only failures are logged.
        } catch (Throwable t) {
            // A failure here is logged at the same level as a failed submission, through a
            // separate message class that holds this handler.
            Logger.log$default(handler.sdkInstance.logger, 1, t, null, new CurrentUserIdMessage(handler), 4, null);
        }
    }
}
