package model;

import config.DataCenter;

/**
 * Identifies one SDK instance; the instance id is the app id.
 */
public final class InstanceMeta {
    private final String appId;
    private final DataCenter dataCenter;

    public InstanceMeta(String appId, DataCenter dataCenter) {
        this.appId = appId;
        this.dataCenter = dataCenter;
    }

    /**
     * Returns the same value as getAppId, so keys by instance id and by app id always match.
     */
    public final String getInstanceId() {
        return appId;
    }

    public final String getAppId() {
        return appId;
    }

    public final DataCenter getDataCenter() {
        return dataCenter;
    }
}
