package app.measurement;

import android.os.Bundle;

/**
 * Measures how long the app's screens are in front. The time since the last mark is logged as an
 * engagement event ("_e", "_et" in ms) when a screen is flushed; with the screen ending, the event
 * also names that screen.
 */
public final class EngagementTimer {
    public final ForegroundTracker owner;
    public long lastTimestamp;

    public EngagementTimer(ForegroundTracker owner) {
        this.owner = owner;
    }

    // Marks the start of foreground time (elapsed realtime).
    public final void start(long now) {
        this.owner.flush();
        this.lastTimestamp = now;
    }

    /**
     * Logs the engagement since the last mark and moves the mark to now. Less than a second is
     * not logged unless forced; the result tells whether the time was taken.
     */
    public final boolean flush(long now, boolean screenEnded, boolean force) {
        this.owner.flush();
        MeasurementCore core = this.owner.core;
        long engaged = now - this.lastTimestamp;
        // Example: a mark at 10000 and now at 10600 gives 600 ms. Nothing is logged and the mark
        // stays, so the next flush still counts from 10000.
        if (!force && engaged < 1000L) {
            core.getLogger().verboseLogger.logMessage("Engagement under a second, not logged. ms", engaged);
            return false;
        }
        this.lastTimestamp = now;
        // A forced flush with zero or negative time moves the mark but logs nothing, and it still
        // returns true.
        if (engaged > 0L) {
            Bundle bundle = new Bundle();
            core.getEventSender().putElapsedTime(bundle, engaged);
            if (screenEnded) {
                EventSender.putScreenParameters(core.getScreenTracker().getCurrentScreen(false), bundle, true);
            }
            // The event time is wall-clock time, while the mark uses elapsed realtime.
            core.getHost().logEvent(core.clock.currentTimeMillis(), bundle, "auto", "_e");
        }
        return true;
    }
}
