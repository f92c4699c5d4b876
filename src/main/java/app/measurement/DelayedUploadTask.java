/*
 * Deferred Runnable that holds two screen records, a timestamp and a force flag. When run, it
 * passes them to ScreenTracker.logScreenView with a null final argument.
 */
package app.measurement;

public final class DelayedUploadTask implements Runnable {
    public final ScreenTracker owner;
    public final ScreenRecord first;
    public final ScreenRecord second;
    public final long timestamp;
    public final boolean force;

    public DelayedUploadTask(ScreenTracker owner, ScreenRecord first, ScreenRecord second, long timestamp, boolean force) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.timestamp = timestamp;
        this.force = force;
    }

    @Override
    public final void run() {
        this.owner.logScreenView(this.first, this.second, this.timestamp, this.force, null);
    }
}
