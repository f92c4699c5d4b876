/*
 * Scheduled task that flushes the session resetter's tracker and resets the session at the current
 * elapsed realtime. It then sets the custom component's start to a fresh elapsed-realtime reading.
 */
package app.measurement;

import android.os.SystemClock;

public final class ResetTask extends ScheduledRunnable {
    public final SessionResetter owner;

    public ResetTask(SessionResetter sessionResetter, MeasurementCore core) {
        super(core);
        this.owner = sessionResetter;
    }

    @Override
    public final void execute() {
        SessionResetter owner = this.owner;
        owner.tracker.flush();
        owner.tracker.core.clock.getClass();
        // There are two separate elapsedRealtime reads, so the start can be slightly later than
        // the reset time.
        owner.reset(SystemClock.elapsedRealtime(), false, false);
        CoreComponent customComponent = owner.tracker.core.getCustomComponent();
        owner.tracker.core.clock.getClass();
        customComponent.setStart(SystemClock.elapsedRealtime());
    }
}
