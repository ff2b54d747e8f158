/*
 * A shared, stateless log message that isStorageAndApiEnabled passes to the logger when storage or
 * network calls are off; it always returns the same text.
 */
package core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StorageDisabledMessage extends Lambda<String> implements Function0<String> {
    public static final StorageDisabledMessage INSTANCE = new StorageDisabledMessage();

    public StorageDisabledMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "Core_CoreInternalHelper isStorageAndAPICallEnabled(): Storage and network calls are disabled.";
    }
}
