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

/**
 * Holds one controller of each kind per SDK instance, keyed by the instance id, so every caller
 * for the same id gets the same object. Each getter reads without locking, locks only on a miss,
 * and re-reads under the lock so a controller stored by a thread that held the lock first is
 * reused rather than replaced.
 */
public final class ComponentCache {
    public static final ComponentCache instance = new ComponentCache();

    public static final Map<String, AnalyticsController> factoryCache = new ConcurrentHashMap<>();

    public static final Object factoryLock = new Object();

    /**
     * Guarded by remoteLock. Most maps have a dedicated lock object; dataCache and moduleCache are
     * locked on the map itself instead.
     */
    public static final Map<String, DataController> remoteCache = new ConcurrentHashMap<>();

    public static final Object remoteLock = new Object();

    public static final Map<String, DeviceController> deviceCache = new ConcurrentHashMap<>();

    public static final Object deviceLock = new Object();

    public static final Map<String, UserController> analyticsCache = new ConcurrentHashMap<>();

    public static final Object analyticsLock = new Object();

    public static final Map<String, TokenController> inboxCache = new ConcurrentHashMap<>();

    public static final Object inboxLock = new Object();

    public static final Map<String, PushController> tokenCache = new ConcurrentHashMap<>();

    public static final Object tokenLock = new Object();

    public static final Map<String, InboxController> pushCache = new ConcurrentHashMap<>();

    public static final Object pushLock = new Object();

    public static final Map<String, NotificationController> configCache = new ConcurrentHashMap<>();

    public static final Object configLock = new Object();

    public static final Map<String, DeviceIdHandler> visitorCache = new ConcurrentHashMap<>();

    public static final Object visitorLock = new Object();

    public static final Map<String, VisitorController> sessionCache = new ConcurrentHashMap<>();

    public static final Object sessionLock = new Object();

    public static Map<String, SessionController> moduleCache = new ConcurrentHashMap<>();

    public static Map<String, RemoteConfigController> dataCache = new ConcurrentHashMap<>();

    /**
     * Only the instance id decides the cache slot. The context and the rest of sdkInstance matter
     * only on the first call for an id; later calls get the cached controller whatever they pass.
     */
    public final DataController getDataController(Context context, SdkInstance sdkInstance) {
        DataController controller = remoteCache.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (controller == null) {
            synchronized (remoteLock) {
                controller = remoteCache.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (controller == null) {
                    controller = new DataController(context, sdkInstance);
                }
                // Runs on both paths; when the re-read found an entry, this writes the same object
                // back.
                remoteCache.put(sdkInstance.getInstanceMeta().getInstanceId(), controller);
            }
        }
        return controller;
    }

    /**
     * Unlike most getters here, the put happens only inside the creation branch, and the map
     * itself is the monitor.
     */
    public final RemoteConfigController getRemoteConfigController(Context context, SdkInstance sdkInstance) {
        RemoteConfigController controller = dataCache.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (controller == null) {
            synchronized (dataCache) {
                controller = dataCache.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (controller == null) {
                    controller = new RemoteConfigController(context, sdkInstance);
                    dataCache.put(sdkInstance.getInstanceMeta().getInstanceId(), controller);
                }
            }
        }
        return controller;
    }

    public final InboxController getInboxController(Context context, SdkInstance sdkInstance) {
        InboxController controller = pushCache.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (controller == null) {
            synchronized (pushLock) {
                controller = pushCache.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (controller == null) {
                    // The context goes through SdkUtils.getApplicationContext before it is kept by
                    // a controller that lives in a static map.
                    controller = new InboxController(SdkUtils.getApplicationContext(context), sdkInstance);
                }
                pushCache.put(sdkInstance.getInstanceMeta().getInstanceId(), controller);
            }
        }
        return controller;
    }

    public final TokenController getTokenController(SdkInstance sdkInstance) {
        TokenController controller = inboxCache.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (controller == null) {
            synchronized (inboxLock) {
                controller = inboxCache.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (controller == null) {
                    controller = new TokenController();
                }
                inboxCache.put(sdkInstance.getInstanceMeta().getInstanceId(), controller);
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
        AnalyticsController controller = factoryCache.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (controller == null) {
            synchronized (factoryLock) {
                controller = factoryCache.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (controller == null) {
                    controller = new AnalyticsController(sdkInstance);
                }
                factoryCache.put(sdkInstance.getInstanceMeta().getInstanceId(), controller);
            }
        }
        return controller;
    }

    public final DeviceIdHandler getInAppController(Context context, SdkInstance sdkInstance) {
        DeviceIdHandler controller = visitorCache.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (controller == null) {
            synchronized (visitorLock) {
                controller = visitorCache.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (controller == null) {
                    // Cached under visitorCache although the getter is named for in-app; the map
                    // and lock names do not follow the stored type.
                    controller = new DeviceIdHandler(SdkUtils.getApplicationContext(context), sdkInstance);
                }
                visitorCache.put(sdkInstance.getInstanceMeta().getInstanceId(), controller);
            }
        }
        return controller;
    }

    /**
     * Synchronizes on moduleCache itself. That field is not final, so code that reassigns it would
     * also change which monitor later callers lock.
     */
    public final SessionController getSessionController(Context context, SdkInstance sdkInstance) {
        SessionController controller = moduleCache.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (controller == null) {
            synchronized (moduleCache) {
                controller = moduleCache.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (controller == null) {
                    controller = new SessionController(context, sdkInstance);
                }
                moduleCache.put(sdkInstance.getInstanceMeta().getInstanceId(), controller);
            }
        }
        return controller;
    }

    public final PushController getPushController(SdkInstance sdkInstance) {
        PushController controller = tokenCache.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (controller == null) {
            synchronized (tokenLock) {
                controller = tokenCache.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (controller == null) {
                    controller = new PushController(sdkInstance);
                }
                tokenCache.put(sdkInstance.getInstanceMeta().getInstanceId(), controller);
            }
        }
        return controller;
    }

    /**
     * The application context is resolved on every call, including cache hits, before the lookup.
     */
    public final UserController getUserController(Context context, SdkInstance sdkInstance) {
        Context baseContext = SdkUtils.getApplicationContext(context);
        UserController controller = analyticsCache.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (controller == null) {
            synchronized (analyticsLock) {
                controller = analyticsCache.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (controller == null) {
                    // The remote and local repositories are built only here, so each instance id
                    // gets exactly one pair, created together with its UserController.
                    controller = new UserController(
                            new RemoteRepository(new ApiClient(sdkInstance, DeviceUtils.getDeviceInfo(baseContext, sdkInstance))),
                            new LocalRepository(baseContext, HelperProvider.instance.getHelper(baseContext, sdkInstance), sdkInstance),
                            sdkInstance);
                }
                analyticsCache.put(sdkInstance.getInstanceMeta().getInstanceId(), controller);
            }
        }
        return controller;
    }

    public final VisitorController getVisitorController(SdkInstance sdkInstance) {
        VisitorController controller = sessionCache.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (controller == null) {
            synchronized (sessionLock) {
                controller = sessionCache.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (controller == null) {
                    controller = new VisitorController(sdkInstance);
                }
                sessionCache.put(sdkInstance.getInstanceMeta().getInstanceId(), controller);
            }
        }
        return controller;
    }

    public final NotificationController getNotificationController(Context context, SdkInstance sdkInstance) {
        NotificationController controller = configCache.get(sdkInstance.getInstanceMeta().getInstanceId());
        if (controller == null) {
            synchronized (configLock) {
                controller = configCache.get(sdkInstance.getInstanceMeta().getInstanceId());
                if (controller == null) {
                    controller = new NotificationController(SdkUtils.getApplicationContext(context), sdkInstance);
                }
                configCache.put(sdkInstance.getInstanceMeta().getInstanceId(), controller);
            }
        }
        return controller;
    }
}
