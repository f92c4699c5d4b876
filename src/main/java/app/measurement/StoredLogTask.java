/*
 * Persists one log line into the measurement preferences.
 */
package app.measurement;

/**
 * Keeps a warning or error in the measurement preferences (its level and redacted text), on the
 * worker thread.
 */
public final class StoredLogTask implements Runnable {
    public final MeasurementLogger logger;
    public final int level;
    public final String message;
    public final Object value1;
    public final Object value2;
    public final Object value3;

    public StoredLogTask(MeasurementLogger logger, int level, String message, Object value1, Object value2, Object value3) {
        this.logger = logger;
        this.level = level;
        this.message = message;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
    }

    @Override
    public final void run() {
        PreferenceStore store = logger.core.getPreferenceStore();
        // Each run overwrites the single "stored_log" key, so only the latest entry is kept. The
        // value is the level, a space, then the built text, e.g. level 5 gives "5 <text>". apply()
        // writes to disk in the background.
        store.getPreferences().edit()
                .putString("stored_log", level + " " + MeasurementLogger.buildMessage(true, message, value1, value2, value3))
                .apply();
    }
}
