/*
 * Runnable that holds every argument of one event and replays them through the host's
 * logEventInternal when run. The previous-event slot is null for every task this constructor
 * builds.
 */
package app.measurement;

import android.os.Bundle;

public final class EventTask
        implements Runnable {
    public final String eventName;
    public final boolean inBackground;
    public final boolean isInternal;
    public final boolean isPrivileged;
    public final String origin;
    public final String previousEvent;
    public final Bundle params;
    public final MeasurementHost owner;
    public final long timestamp;

    @Override
    public final void run() {
        // The call order differs from the field order: origin and timestamp follow the name, and
        // isPrivileged comes before isInternal.
        this.owner
            .logEventInternal(
                this.eventName, this.origin, this.timestamp, this.params,
                this.inBackground, this.isPrivileged, this.isInternal, this.previousEvent);
    }

    public EventTask(
            MeasurementHost owner, String eventName, String origin,
            long timestamp, Bundle params,
            boolean inBackground, boolean isPrivileged, boolean isInternal) {
        this.owner = owner;
        this.eventName = eventName;
        this.origin = origin;
        this.timestamp = timestamp;
        this.params = params;
        this.inBackground = inBackground;
        this.isPrivileged = isPrivileged;
        this.isInternal = isInternal;
        // previousEvent has no constructor parameter, so it is always passed as null.
        this.previousEvent = null;
    }
}
