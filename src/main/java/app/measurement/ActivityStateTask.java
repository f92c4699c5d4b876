package app.measurement;

/**
 * Worker side of an activity coming to the front (resumed) or leaving it.
 */
public final class ActivityStateTask implements Runnable {
    public final ForegroundTracker owner;
    /**
     * This time was taken when the lifecycle callback ran, not when this task runs.
     */
    public final long elapsedRealtime;
    public final boolean resumed;

    public ActivityStateTask(ForegroundTracker owner, long elapsedRealtime, boolean resumed) {
        this.owner = owner;
        this.elapsedRealtime = elapsedRealtime;
        this.resumed = resumed;
    }

    @Override
    public final void run() {
        // A resume and a pause at the same time reach different tracker methods, so the flag must
        // match the callback that posted it.
        if (this.resumed) {
            this.owner.onResume(this.elapsedRealtime);
        } else {
            this.owner.onPause(this.elapsedRealtime);
        }
    }
}
