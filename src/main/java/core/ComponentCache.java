/*
 * Keeps one controller of each kind per SDK instance, keyed by the instance id, so every caller
 * asking about the same instance shares one object. Each getter first reads its map without
 * locking. Only on a miss does it take that map's lock, read again and build the controller, so
 * concurrent first calls still end with a single stored object. The maps and locks are static, so
 * code going through the single instance and code touching the public maps directly see the same
 * state. The getters only add entries, and a stored controller keeps the arguments it was first
 * built with.
 */
package core;

import android.content.Context;

import data.DataController;

import device.DeviceController;
import device.HelperProvider;

import inbox.InboxController;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import local.LocalRepository;

import logger.SessionController;

import model.SdkInstance;

import notification.NotificationController;

import remote.ApiClient;
import remote.RemoteRepository;

import remoteconfig.RemoteConfigController;

import repository.TokenController;
import repository.UserController;

import trigger.PushController;

import utils.DeviceUtils;
import utils.SdkUtils;

import visitor.VisitorController;

public final class ComponentCache {
    /**
     * Sole shared instance. The getters are instance methods, but every map they touch is static.
     */
    public static final ComponentCache instance = new ComponentCache();

    /**
     * Keyed by instance id. ConcurrentHashMap lets the unlocked first read in each getter run
     * safely while another thread is writing.
     */
    public static final Map<String, AnalyticsController> analyticsCache = new ConcurrentHashMap<>();

    /**
     * Held only while a missing analytics controller is built and stored, never on a cache hit.
     */
    public static final Object analyticsLock = new Object();

    /**
     * Guarded by dataLock. Most maps have a dedicated lock object; remoteConfigCache and
     * sessionCache are locked on the map itself instead.
     */
    public static final Map<String, DataController> dataCache = new ConcurrentHashMap<>();

    public static final Object dataLock = new Object();

    public static final Map<String, DeviceController> deviceCache = new ConcurrentHashMap<>();

    public static final Object deviceLock = new Object();

    public static final Map<String, UserController> userCache = new ConcurrentHashMap<>();

    public static final Object userLock = new Object();

    public static final Map<String, TokenController> tokenCache = new ConcurrentHashMap<>();

    public static final Object tokenLock = new Object();

    public static final Map<String, PushController> pushCache = new ConcurrentHashMap<>();

    public static final Object pushLock = new Object();

    public static final Map<String, InboxController> inboxCache = new ConcurrentHashMap<>();

    public static final Object inboxLock = new Object();

    public static final Map<String, NotificationController> notificationCache = new ConcurrentHashMap<>();

    public static final Object notificationLock = new Object();

    /**
     * Filled by getDeviceIdHandler, which builds each handler with the context returned by
     * SdkUtils.getApplicationContext.
     */
    public static final Map<String, DeviceIdHandler> deviceIdCache = new ConcurrentHashMap<>();

    public static final Object deviceIdLock = new Object();

    public static final Map<String, VisitorController> visitorCache = new ConcurrentHashMap<>();

    public static final Object visitorLock = new Object();

    /**
     * Unlike the other maps this field is not final, and no separate lock object exists for it.
     */
    public static Map<String, SessionController> sessionCache = new ConcurrentHashMap<>();

    /**
     * Also not final. getRemoteConfigController uses this map object itself as its monitor.
     */
    public static Map<String, RemoteConfigController> remoteConfigCache = new ConcurrentHashMap<>();

    public final DataController getDataController(Context context, SdkInstance sdkInstance) {
        // Fast path: a hit returns without locking. Example: the second call for instance id "a"
        // finds the controller stored by the first call and returns it directly.
        DataController controller = dataCache.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (controller == null) {
            synchronized (dataLock) {
                // Read again under the lock, because another thread may have built and stored a
                // controller between the first read and acquiring dataLock. Without this re-read,
                // two controllers could be built for one id.
                controller = dataCache.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (controller == null) {
                    // Built with the caller's context unchanged. The context of the first caller
                    // for an id is the one this cached controller keeps.
                    controller = new DataController(context, sdkInstance);
                }
                // Runs whether or not a controller was just built. On the found path it stores the
                // same object again under the same key.
                dataCache.put(sdkInstance.getInstanceMeta().getInstanceId(), controller);
            }
        }
        return controller;
    }

    public final RemoteConfigController getRemoteConfigController(Context context, SdkInstance sdkInstance) {
        RemoteConfigController controller = remoteConfigCache.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (controller == null) {
            synchronized (remoteConfigCache) {
                controller = remoteConfigCache.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (controller == null) {
                    controller = new RemoteConfigController(context, sdkInstance);
                    // Here the put sits inside the miss branch, so a controller found under the
                    // lock is not written back.
                    remoteConfigCache.put(sdkInstance.getInstanceMeta().getInstanceId(), controller);
                }
            }
        }
        return controller;
    }

    public final InboxController getInboxController(Context context, SdkInstance sdkInstance) {
        InboxController controller = inboxCache.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (controller == null) {
            synchronized (inboxLock) {
                controller = inboxCache.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (controller == null) {
                    // The context passes through SdkUtils.getApplicationContext first, unlike
                    // getDataController, which uses the caller's context as given.
                    controller = new InboxController(SdkUtils.getApplicationContext(context), sdkInstance);
                }
                inboxCache.put(sdkInstance.getInstanceMeta().getInstanceId(), controller);
            }
        }
        return controller;
    }

    public final TokenController getTokenController(SdkInstance sdkInstance) {
        TokenController controller = tokenCache.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (controller == null) {
            synchronized (tokenLock) {
                controller = tokenCache.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (controller == null) {
                    // Needs no context or instance data, yet one controller per instance id is
                    // still kept.
                    controller = new TokenController();
                }
                tokenCache.put(sdkInstance.getInstanceMeta().getInstanceId(), controller);
            }
        }
        return controller;
    }

    public final DeviceController getDeviceController(SdkInstance sdkInstance) {
        DeviceController controller = deviceCache.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (controller == null) {
            synchronized (deviceLock) {
                controller = deviceCache.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (controller == null) {
                    controller = new DeviceController();
                }
                deviceCache.put(sdkInstance.getInstanceMeta().getInstanceId(), controller);
            }
        }
        return controller;
    }

    public final AnalyticsController getAnalyticsController(SdkInstance sdkInstance) {
        AnalyticsController controller = analyticsCache.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (controller == null) {
            synchronized (analyticsLock) {
                controller = analyticsCache.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (controller == null) {
                    // Built from the instance alone. CoreInternalHelper reaches the event and
                    // token handlers through this cached object.
                    controller = new AnalyticsController(sdkInstance);
                }
                analyticsCache.put(sdkInstance.getInstanceMeta().getInstanceId(), controller);
            }
        }
        return controller;
    }

    public final DeviceIdHandler getDeviceIdHandler(Context context, SdkInstance sdkInstance) {
        DeviceIdHandler controller = deviceIdCache.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (controller == null) {
            synchronized (deviceIdLock) {
                controller = deviceIdCache.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (controller == null) {
                    // The context goes through SdkUtils.getApplicationContext before construction,
                    // as in the inbox and notification getters.
                    controller = new DeviceIdHandler(SdkUtils.getApplicationContext(context), sdkInstance);
                }
                deviceIdCache.put(sdkInstance.getInstanceMeta().getInstanceId(), controller);
            }
        }
        return controller;
    }

    /**
     * Synchronizes on sessionCache itself. That field is not final, so code that reassigns it would
     * also change which monitor later callers lock.
     */
    public final SessionController getSessionController(Context context, SdkInstance sdkInstance) {
        SessionController controller = sessionCache.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (controller == null) {
            synchronized (sessionCache) {
                controller = sessionCache.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (controller == null) {
                    // Like getDataController, this receives the caller's context unchanged.
                    controller = new SessionController(context, sdkInstance);
                }
                sessionCache.put(sdkInstance.getInstanceMeta().getInstanceId(), controller);
            }
        }
        return controller;
    }

    public final PushController getPushController(SdkInstance sdkInstance) {
        PushController controller = pushCache.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (controller == null) {
            synchronized (pushLock) {
                controller = pushCache.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (controller == null) {
                    controller = new PushController(sdkInstance);
                }
                pushCache.put(sdkInstance.getInstanceMeta().getInstanceId(), controller);
            }
        }
        return controller;
    }

    public final UserController getUserController(Context context, SdkInstance sdkInstance) {
        // Computed on every call, including cache hits, although it is only used when a controller
        // has to be built.
        Context baseContext = SdkUtils.getApplicationContext(context);
        UserController controller = userCache.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (controller == null) {
            synchronized (userLock) {
                controller = userCache.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (controller == null) {
                    // First-time construction wires a remote repository over an ApiClient that
                    // carries the device info. It also wires a local repository over the helper
                    // that HelperProvider gives for this context and instance. Both use the
                    // application context computed above.
                    controller = new UserController(
                            new RemoteRepository(new ApiClient(sdkInstance, DeviceUtils.getDeviceInfo(baseContext, sdkInstance))),
                            new LocalRepository(baseContext, HelperProvider.instance.getHelper(baseContext, sdkInstance), sdkInstance),
                            sdkInstance);
                }
                // As in every getter except the remote config one, the store runs on both the
                // found path and the built path.
                userCache.put(sdkInstance.getInstanceMeta().getInstanceId(), controller);
            }
        }
        return controller;
    }

    public final VisitorController getVisitorController(SdkInstance sdkInstance) {
        VisitorController controller = visitorCache.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (controller == null) {
            synchronized (visitorLock) {
                controller = visitorCache.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (controller == null) {
                    // Built from the instance alone, with no context.
                    controller = new VisitorController(sdkInstance);
                }
                visitorCache.put(sdkInstance.getInstanceMeta().getInstanceId(), controller);
            }
        }
        return controller;
    }

    public final NotificationController getNotificationController(Context context, SdkInstance sdkInstance) {
        NotificationController controller = notificationCache.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (controller == null) {
            synchronized (notificationLock) {
                controller = notificationCache.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (controller == null) {
                    // Receives the application context, matching getInboxController and
                    // getDeviceIdHandler.
                    controller = new NotificationController(SdkUtils.getApplicationContext(context), sdkInstance);
                }
                notificationCache.put(sdkInstance.getInstanceMeta().getInstanceId(), controller);
            }
        }
        return controller;
    }
}
