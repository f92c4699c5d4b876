/*
 * Wraps one string key of the store's SharedPreferences. put writes asynchronously through apply()
 * and keeps no cache, and an empty key fails at construction.
 */
package app.measurement;

import android.content.SharedPreferences;

import common.Preconditions;

/**
 * A string preference, written through apply().
 */
public final class CachedStringPref {
    public final PreferenceStore store;
    public final String key;

    public CachedStringPref(PreferenceStore store, String key) {
        this.store = store;
        Preconditions.checkNotEmpty(key);
        this.key = key;
    }

    public final void put(String value) {
        SharedPreferences.Editor editor = store.getPreferences().edit();
        editor.putString(key, value);
        editor.apply();
    }
}
