package model;

import core.TaskRunner;

import logger.Logger;

/**
 * One SDK instance: its identity, its logger and its background task handler.
 */
public final class SdkInstance {
    /**
     * Each instance has its own logger and task runner, so log levels and queued work are not
     * shared.
     */
    public final Logger logger = new Logger();
    private final InstanceMeta instanceMeta;
    private final TaskRunner taskHandler = new TaskRunner();

    public SdkInstance(InstanceMeta instanceMeta) {
        this.instanceMeta = instanceMeta;
    }

    public final InstanceMeta getInstanceMeta() {
        return instanceMeta;
    }

    public final TaskRunner getTaskHandler() {
        return taskHandler;
    }
}
