package app.measurement;

import android.os.Bundle;

/**
 * Starts a session ("_s" event, "_sid" user property) when the app comes to the front without
 * one, and ends it once the app has stayed in the background for the session timeout (resetTask).
 */
public final class SessionResetter {
    public final ForegroundTracker tracker;
    public final ResetTask resetTask;
    public long sessionId;

    public SessionResetter(ForegroundTracker tracker) {
        this.tracker = tracker;
        this.resetTask = new ResetTask(this, tracker.core);
    }

    // resumed: the app is in front (a session is started if none runs); else the session ends.
    public final void reset(long elapsed, boolean resumed, boolean force) {
        this.tracker.flush();
        MeasurementCore core = this.tracker.core;
        // Ending a session only clears the id and logs it. Nothing is sent, and resetTask is left
        // as it is.
        if (!resumed) {
            core.getLogger().verboseLogger.logMessage("Session ended. id", this.sessionId);
            this.sessionId = 0L;
            return;
        }
        // Coming to the front cancels any pending timeout reset, whether or not a new session
        // starts.
        this.resetTask.cancel();
        if (this.sessionId != 0L && !force) {
            return;
        }
        long now = core.clock.currentTimeMillis();
        // The id is in whole seconds, e.g. 1234567890 ms gives 1234567. Two sessions started
        // within the same second get the same id.
        this.sessionId = now / 1000L;
        MeasurementHost host = core.getHost();
        // The "_sid" property is set before the "_s" event is logged. Both use the same timestamp
        // and origin.
        host.setPropertyValue(now, Long.valueOf(this.sessionId), "auto", "_sid");
        Bundle bundle = new Bundle();
        bundle.putLong("_sid", this.sessionId);
        host.logEvent(now, bundle, "auto", "_s");
    }
}
