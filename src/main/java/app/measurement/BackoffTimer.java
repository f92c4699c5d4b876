/*
 * Wraps one long preference with a lazy in-memory cache. get loads the value from the store's
 * SharedPreferences on its first call only. set writes through with apply() and updates the cache.
 */
package app.measurement;

import android.content.SharedPreferences;

import common.Preconditions;

/**
 * A long preference, read on first use and written through apply().
 */
public final class BackoffTimer {
    public final PreferenceStore store;
    public final String key;
    public final long defaultValue;
    public boolean loaded;
    public long value;

    public BackoffTimer(PreferenceStore store, String key, long defaultValue) {
        this.store = store;
        // An empty or null key fails here, at construction, instead of at the first read.
        Preconditions.checkNotEmpty(key);
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public final long get() {
        if (!loaded) {
            loaded = true;
            value = store.getPreferences().getLong(key, defaultValue);
        }
        return value;
    }

    public final void set(long value) {
        SharedPreferences.Editor editor = store.getPreferences().edit();
        editor.putLong(key, value);
        editor.apply();
        // set leaves loaded unchanged, so a get that follows set without an earlier get reloads
        // from preferences. apply() updates the in-memory SharedPreferences at once, so that
        // reload returns the value just written.
        this.value = value;
    }
}
