package app.measurement;

import android.util.Pair;

/**
 * The service's stored upload and config-fetch times (in the core's preferences), the random
 * offset of its upload day, and the advertising id it reports per app.
 */
public final class AdIdStore {
    public final MeasurementCore measurement;
    public final PreferenceStore preferences;
    public final BackoffTimer fetchBackoff;
    public final BackoffTimer throttleBackoff;
    public final BackoffTimer lastUploadAttempt;
    public final BackoffTimer lastUploadStart;
    public final BackoffTimer backoffTimer;
    public final BackoffTimer secondaryTimer;
    public final BackoffTimer lastTimer;
    public final BackoffTimer storage;

    public AdIdStore(AnalyticsEventHandler handler) {
        measurement = handler.appContext;
        preferences = measurement.getPreferenceStore();
        // Each timer reads 0 until its key has been written once.
        fetchBackoff = new BackoffTimer(preferences, "config_fetch_failure_time", 0L);
        throttleBackoff = new BackoffTimer(preferences, "config_fetch_throttle_time", 0L);
        // One stored time: when the last upload pass started sending.
        lastUploadAttempt = new BackoffTimer(preferences, "last_upload_attempt", 0L);
        lastUploadStart = lastUploadAttempt;
        backoffTimer = new BackoffTimer(preferences, "last_upload", 0L);
        secondaryTimer = new BackoffTimer(preferences, "last_upload_failure", 0L);
        lastTimer = new BackoffTimer(preferences, "last_network_failure", 0L);
        // This is stored the same way as the times, but it holds the upload day offset, not a
        // timestamp.
        storage = new BackoffTimer(preferences, "upload_day_offset", 0L);
    }

    public final void ensureLoaded() {
        preferences.checkInitialized();
    }

    public final void flush() {
        measurement.getTaskExecutor().flush();
    }

    /**
     * The advertising id and its limit-ad-tracking flag. No advertising-id provider is reachable
     * here, so the id is empty and tracking not limited.
     */
    public final Pair<String, Boolean> getAdIdPair(String appId) {
        // Pending worker tasks are flushed before the pair is built.
        flush();
        return new Pair<>("", Boolean.FALSE);
    }

    /** The advertising id as stored on the app row ("" when not collected). */
    public final String getAdIdValue(String appId, boolean collect) {
        // With collection off, getAdIdPair is not called and "" is returned directly.
        return collect ? getAdIdPair(appId).first : "";
    }
}
