package app.measurement;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The measurement preferences of the app: whether collection is enabled, the deferred referrer
 * and its time, and the session timeout.
 */
public final class PreferenceStore extends InitializableHelper {
    public SharedPreferences preferences;
    /**
     * Starts at 0 until a referrer time is stored.
     */
    public final BackoffTimer referrerTime = new BackoffTimer(this, "deferred_referrer_time", 0L);
    public final CachedStringPref referrer = new CachedStringPref(this, "deferred_referrer");
    /**
     * The default is 1800000 ms, which is 30 minutes.
     */
    public final BackoffTimer sessionTimeout = new BackoffTimer(this, "session_timeout", 1800000L);

    public PreferenceStore(MeasurementCore core) {
        super(core);
    }

    @Override
    public final boolean onInitialize() {
        // The file is private to the app; it is read only through getPreferences after
        // initialization.
        preferences = core.appContext.getSharedPreferences("app.measurement.prefs", Context.MODE_PRIVATE);
        return false;
    }

    public final SharedPreferences getPreferences() {
        checkInitialized();
        return preferences;
    }

    /** The stored choice whether collection is enabled; null when none was stored. */
    public final Boolean getFlag() {
        checkInitialized();
        // The default of true is never used, because contains() is checked first.
        return preferences.contains("measurement_enabled") ? preferences.getBoolean("measurement_enabled", true) : null;
    }
}
