/*
 * Records a name and the SystemClock elapsed-realtime millis at creation; startTime is not final,
 * so it can be changed later.
 */
package app.measurement;

import android.os.SystemClock;

import app.clock.DefaultClock;

public final class TimedRecord {
    public final String name;
    public long startTime;

    public TimedRecord(AnalyticsEventHandler handler, String name) {
        this.name = name;
        ((DefaultClock) handler.getTimeProvider()).getClass();
        this.startTime = SystemClock.elapsedRealtime();
    }
}
