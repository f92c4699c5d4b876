package app.measurement;

public final class DelayedUploadTask implements Runnable {
    public final ScreenTracker owner;
    public final ScreenRecord first;
    public final ScreenRecord second;
    public final long timestamp;
    public final boolean force;

    public DelayedUploadTask(ScreenTracker screenTracker, ScreenRecord screenRecord, ScreenRecord screenRecord2, long timestamp, boolean force) {
        this.owner = screenTracker;
        this.first = screenRecord;
        this.second = screenRecord2;
        this.timestamp = timestamp;
        this.force = force;
    }

    @Override
    public final void run() {
        // The last argument is always null for this delayed path.
        this.owner.logScreenView(this.first, this.second, this.timestamp, this.force, null);
    }
}
