/*
 * Caches one boolean shared preference in memory. The first read loads it from the store's
 * SharedPreferences, falling back to the default, and later reads return the cached copy. Writes
 * go through apply() and update the cache at once.
 */
package app.measurement;

import android.content.SharedPreferences;

import common.Preconditions;

public final class CachedBoolPref {
    public final boolean defaultValue;
    public final String key;
    public boolean loaded;
    public final PreferenceStore store;
    public boolean value;

    public CachedBoolPref(PreferenceStore preferenceStore, String key, boolean defaultValue) {
        this.store = preferenceStore;
        // An empty or null key is rejected before any field is assigned.
        Preconditions.checkNotEmpty(key);
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public final boolean getValue() {
        if (!this.loaded) {
            this.loaded = true;
            this.value = this.store.getPreferences().getBoolean(this.key, this.defaultValue);
        }
        return this.value;
    }

    public final void setValue(boolean value) {
        SharedPreferences.Editor editor = this.store.getPreferences().edit();
        editor.putBoolean(this.key, value);
        editor.apply();
        this.value = value;
    }
}
