/*
 * Holds one event's name, origin, params and timestamp, and converts between that form and
 * Invocation records.
 */
package app.measurement;

import android.os.Bundle;

import util.ConcatHelper;

public final class EventData {
    public final String name;
    public final String origin;
    public final Bundle params;
    public final long timestamp;

    public EventData(long timestamp, Bundle params, String name, String origin) {
        this.name = name;
        this.origin = origin;
        this.params = params;
        this.timestamp = timestamp;
    }

    public static EventData fromRecord(Invocation event) {
        String name = event.name;
        String origin = event.origin;
        Bundle params = event.params.copyBundle();
        long timestamp = event.timestamp;
        return new EventData(timestamp, params, name, origin);
    }

    public final Invocation toRecord() {
        // new Bundle(params) makes a shallow copy, so adding or removing keys in the record's
        // bundle leaves this object's params unchanged, though nested values stay shared.
        BundleHolder persistentBundle = new BundleHolder(new Bundle(params));
        return new Invocation(name, persistentBundle, origin, timestamp);
    }

    @Override
    public final String toString() {
        // The params bundle is appended last through its own toString.
        return ConcatHelper.concat(
                "origin=", origin, ",name=", name, ",params=").append(params.toString()).toString();
    }
}
