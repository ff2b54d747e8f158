/*
 * Defers a job. When run, it hands the stored job and task runner to TaskRunner.runTask, with null
 * as the first argument.
 */
package core;

import executor.Job;

import tracking.Tracker;

public final class DeferredTaskRunnable implements Runnable {
    public final Job task;
    public final TaskRunner handler;

    public DeferredTaskRunnable(Tracker tracker, Job task, TaskRunner handler) {
        this.task = task;
        this.handler = handler;
    }

    @Override
    public final void run() {
        TaskRunner.runTask(null, task, handler);
    }
}
