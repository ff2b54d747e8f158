package executor;

/**
 * A tagged unit of background work; a unique job is not queued twice.
 */
public final class Job {
    public final String tag;
    public final boolean isUnique;
    public final Runnable runnable;

    /**
     * Two jobs with equal tags count as duplicates when the new one is unique.
     */
    public Job(String tag, boolean isUnique, Runnable runnable) {
        this.tag = tag;
        this.isUnique = isUnique;
        this.runnable = runnable;
    }
}
