package app.measurement;

import com.google.android.gms.common.internal.Preconditions;

/** The stored counts and times of one event name of one app (table events). */
public final class EventAggregate {
    public final long lastTimestamp;
    public final Long sampleRate;
    public final long previousTimestamp;
    public final long bundleCount;
    public final String appId;
    public final String name;
    public final long sessionCount;
    public final Long sampledEventId;
    public final Long lastDay;
    public final long lifetimeCount;
    /**
     * After withSamplingInfo this is only null or TRUE; the constructor itself keeps FALSE.
     */
    public final Boolean firstOfDaySampled;

    /**
     * appId and name must be non-empty; lifetimeCount, bundleCount, sessionCount and previousTimestamp must be zero or more.
     * lastTimestamp, lastDay, sampledEventId, sampleRate and firstOfDaySampled are not checked.
     */
    public EventAggregate(String appId, String name, long lifetimeCount, long bundleCount, long sessionCount, long lastTimestamp, long previousTimestamp, Long lastDay, Long sampledEventId, Long sampleRate, Boolean firstOfDaySampled) {
        // A null or empty appId or name throws here.
        Preconditions.checkNotEmpty(appId);
        Preconditions.checkNotEmpty(name);
        // Each check throws IllegalArgumentException on a negative value, so no aggregate with a
        // negative count exists.
        boolean valid = lifetimeCount >= 0L;
        Preconditions.checkArgument(valid);
        valid = bundleCount >= 0L;
        Preconditions.checkArgument(valid);
        valid = sessionCount >= 0L;
        Preconditions.checkArgument(valid);
        valid = previousTimestamp >= 0L;
        Preconditions.checkArgument(valid);
        this.appId = appId;
        this.name = name;
        this.lifetimeCount = lifetimeCount;
        this.bundleCount = bundleCount;
        this.sessionCount = sessionCount;
        this.lastTimestamp = lastTimestamp;
        this.previousTimestamp = previousTimestamp;
        this.lastDay = lastDay;
        this.sampledEventId = sampledEventId;
        this.sampleRate = sampleRate;
        this.firstOfDaySampled = firstOfDaySampled;
    }

    /**
     * Replaces previousTimestamp and lastDay and keeps lastTimestamp as it is. The constructor checks previousTimestamp
     * again, so a negative value throws here.
     */
    public final EventAggregate withTimestamps(long previousTimestamp, long lastDay) {
        return new EventAggregate(this.appId, this.name, this.lifetimeCount, this.bundleCount, this.sessionCount, this.lastTimestamp, previousTimestamp, lastDay, this.sampledEventId, this.sampleRate, this.firstOfDaySampled);
    }

    /**
     * The new values replace the old ones even when they are null, so passing null clears a field.
     */
    public final EventAggregate withSamplingInfo(Long sampledEventId, Long sampleRate, Boolean firstOfDaySampled) {
        // false is stored as null, only true is kept
        Boolean flag = firstOfDaySampled;
        if (firstOfDaySampled != null) {
            flag = firstOfDaySampled.booleanValue() ? firstOfDaySampled : null;
        }
        // Every other field is carried over unchanged from this rule.
        return new EventAggregate(this.appId, this.name, this.lifetimeCount, this.bundleCount, this.sessionCount, this.lastTimestamp, this.previousTimestamp, this.lastDay, sampledEventId, sampleRate, flag);
    }
}
