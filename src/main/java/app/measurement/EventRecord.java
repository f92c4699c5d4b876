/*
 * Immutable record of a named event with id, key, time and payload. The constructor requires a
 * non-empty id and key and a non-null payload; name and time are not checked.
 */
package app.measurement;

import com.google.android.gms.common.internal.Preconditions;

public final class EventRecord {
    public final String id;
    public final Object payload;
    public final String key;
    public final long time;
    public final String name;

    public EventRecord(String id, String name, String key, long time, Object payload) {
        Preconditions.checkNotEmpty(id);
        Preconditions.checkNotEmpty(key);
        Preconditions.checkNotNull(payload);
        this.id = id;
        this.name = name;
        this.key = key;
        this.time = time;
        this.payload = payload;
    }
}
