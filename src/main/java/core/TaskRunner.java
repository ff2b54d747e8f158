/*
 * execute(Job) records the tag under the pendingTags lock before queueing, and runTask runs the
 * job and removes one copy of its tag when it ends. The Runnable overloads skip tag tracking
 * entirely.
 */
package core;

import executor.Job;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import logger.Logger;

import tracking.Tracker;

/**
 * One background executor per SDK instance. A unique job is dropped while another job with its
 * tag is still queued or running.
 */
public final class TaskRunner {
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final List<String> pendingTags = new ArrayList<>();

    public final boolean execute(Job job) {
        synchronized (pendingTags) {
            // Non-unique jobs also add their tag, so they block unique ones too: with two
            // non-unique X jobs queued, X is listed twice and a unique X is dropped until both
            // copies are removed.
            if (job.isUnique && pendingTags.contains(job.tag)) {
                return false;
            }
            pendingTags.add(job.tag);
        }
        executor.execute(new DeferredTaskRunnable(null, job, this));
        return true;
    }

    public final void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public final Future<?> submit(Runnable runnable) {
        return executor.submit(runnable);
    }

    public static final void runTask(Tracker tracker, Job job, TaskRunner handler) {
        try {
            job.runnable.run();
        } catch (Throwable t) {
            Logger.Companion.print(1, t, () -> "Core_TaskRunner runTask() : " + job.tag);
        } finally {
            synchronized (handler.pendingTags) {
                // Removed in finally, so a job that throws still frees its tag; the failure is
                // only logged.
                handler.pendingTags.remove(job.tag);
            }
        }
    }
}
