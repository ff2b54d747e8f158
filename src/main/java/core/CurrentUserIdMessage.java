/*
 * Supplies a log message on demand, prefixing a fixed label with the log tag of the
 * DeviceIdHandler it holds.
 */
package core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CurrentUserIdMessage extends Lambda<String> implements Function0<String> {
    public final DeviceIdHandler deviceIdHandler;

    public CurrentUserIdMessage(DeviceIdHandler deviceIdHandler) {
        super(0);
        this.deviceIdHandler = deviceIdHandler;
    }

    @Override
    public final String invoke() {
        return DeviceIdHandler.getLogTag(this.deviceIdHandler) + " getCurrentUserId(): ";
    }
}
