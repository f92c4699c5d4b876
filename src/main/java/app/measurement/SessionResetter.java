package app.measurement;

import android.os.Bundle;

/**
 * Starts a session ("_s" event, "_sid" user property) when the app comes to the front without
 * one, and ends it once the app has stayed in the background for the session timeout (resetTask).
 */
public final class SessionResetter {
    public final MainThreadTask component;
    public final ResetTask resetTask;
    public long sessionId;

    public SessionResetter(MainThreadTask component) {
        this.component = component;
        this.resetTask = new ResetTask(this, component.core);
    }

    // resumed: the app is in front (a session is started if none runs); else the session ends.
    public final void reset(long elapsed, boolean resumed, boolean force) {
        this.component.flush();
        MeasurementCore core = this.component.core;
        if (!resumed) {
            core.getDatabase().verboseLogger.logMessage("Session ended. id", this.sessionId);
            this.sessionId = 0L;
            return;
        }
        this.resetTask.cancel();
        if (this.sessionId != 0L && !force) {
            return;
        }
        long now = core.clock.currentTimeMillis();
        this.sessionId = now / 1000L;
        MeasurementHost host = core.getLifecycleHelper();
        host.setPropertyValue(now, Long.valueOf(this.sessionId), "auto", "_sid");
        Bundle bundle = new Bundle();
        bundle.putLong("_sid", this.sessionId);
        host.logEvent(now, bundle, "auto", "_s");
    }
}
