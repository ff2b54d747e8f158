/*
 * Lazily creates and caches one CampaignStorage, ListenerHolder and NotificationHandler per SDK
 * instance id, each in its own concurrent map shared across threads. Every getter reads its map
 * without locking. Only on a miss does it take the class-wide lock, read again, and then create
 * and store the object, so concurrent callers for one id receive the same object. A new
 * NotificationHandler fetches its listener holder from here while getNotificationHandler still
 * holds the class lock; Java monitors are reentrant, so that nested call does not block.
 */
package push.notification;

import android.content.Context;

import utils.SdkUtils;

import repository.CampaignStorage;
import repository.ListenerHolder;

import database.CampaignDao;

import model.SdkInstance;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HandlerRegistry {
    /**
     * The getters are instance methods, but the maps are static, so all cached state is
     * process-wide.
     */
    public static final HandlerRegistry INSTANCE = new HandlerRegistry();

    /**
     * All three maps are keyed by getInstanceMeta().getInstanceId(), and nothing in this class
     * removes entries.
     */
    public static final Map<String, CampaignStorage> storageMap = new ConcurrentHashMap<>();
    public static final Map<String, ListenerHolder> listenerHolderMap = new ConcurrentHashMap<>();
    public static final Map<String, NotificationHandler> notificationHandlerMap = new ConcurrentHashMap<>();

    /**
     * Lock-free first read with a locked recheck; the maps are concurrent, so that read is safe
     * while another thread writes under the class lock.
     */
    public final ListenerHolder getListenerHolder(SdkInstance sdkInstance) {
        ListenerHolder holder = listenerHolderMap.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (holder == null) {
            synchronized (HandlerRegistry.class) {
                holder = listenerHolderMap.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (holder == null) {
                    holder = new ListenerHolder();
                }
                // The put runs both when the recheck found a holder and when one was just made;
                // putting back the same object leaves the map as it was.
                listenerHolderMap.put(sdkInstance.getInstanceMeta().getInstanceId(), holder);
            }
        }
        return holder;
    }

    /**
     * The context is used only when the storage is first created; later calls for the same id
     * return the cached storage whatever context they pass.
     */
    public final CampaignStorage getStorage(Context context, SdkInstance sdkInstance) {
        CampaignStorage storage = storageMap.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (storage == null) {
            synchronized (HandlerRegistry.class) {
                storage = storageMap.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (storage == null) {
                    // The storage wraps a CampaignDao built on the database helper from SdkUtils,
                    // and both receive the same SdkInstance.
                    storage = new CampaignStorage(
                            new CampaignDao(
                                    SdkUtils.getDatabaseHelper(context), sdkInstance
                            ), sdkInstance
                    );
                }
                storageMap.put(sdkInstance.getInstanceMeta().getInstanceId(), storage);
            }
        }
        return storage;
    }
    
    public final NotificationHandler getNotificationHandler(SdkInstance sdkInstance) {
        NotificationHandler handler =
                notificationHandlerMap.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (handler == null) {
            synchronized (HandlerRegistry.class) {
                handler = notificationHandlerMap.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (handler == null) {
                    handler = new NotificationHandler(sdkInstance);
                }
                notificationHandlerMap.put(sdkInstance.getInstanceMeta().getInstanceId(), handler);
            }
        }
        return handler;
    }
}
