package app.measurement;

import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;

/**
 * An event as the handler stores it: app, name, time, its parameters and the time the previous
 * event of the same name was logged (clientTimestamp, 0 for the first one).
 */
public final class EventBuilder {
    public final String appId;
    public final String name;
    public final String origin;
    public final long time;
    public final long clientTimestamp;
    public final BundleHolder params;

    public EventBuilder(MeasurementCore core, String origin, String appId, String name, long time, Bundle params) {
        // A null bundle becomes an empty one, and any other bundle is copied, so the caller's
        // later puts and removes do not reach the stored event. An event starts with no previous
        // time (0).
        this(origin, appId, name, time, 0L, new BundleHolder(params == null ? new Bundle() : new Bundle(params)));
        Preconditions.checkNotNull(core);
    }

    private EventBuilder(String origin, String appId, String name, long time, long clientTimestamp, BundleHolder params) {
        Preconditions.checkNotEmpty(appId);
        Preconditions.checkNotEmpty(name);
        this.origin = origin;
        this.appId = appId;
        this.name = name;
        this.time = time;
        this.clientTimestamp = clientTimestamp;
        this.params = params;
    }

    /** This event with the time of the previous event of its name (ignored when not earlier). */
    public final EventBuilder adjustTimestamp(MeasurementCore core, long previousTime) {
        Preconditions.checkNotNull(core);
        // Only a positive previous time no later than this event's time is kept. For example, with
        // time 5000, 4000 is kept, while 6000, 0 and -1 all become 0.
        long previous = previousTime > 0L && previousTime <= time ? previousTime : 0L;
        // The parameter holder is shared with this event rather than copied.
        return new EventBuilder(origin, appId, name, time, previous, params);
    }
}
