package app.measurement;

import app.measurement2.Tracing;

/**
 * Applies a consent change on the worker: same flow as UploadRetryTask, except the upload is run
 * with false instead of true and no waiting state is cleared.
 */
public final class ConsentChangeTask implements Runnable {
    public final MeasurementHost owner;
    public final ConsentSettings settings;
    public final int source;
    public final long timestamp;
    public final boolean isRetry;
    public final ConsentSettings previous;

    @Override
    public final void run() {
        // beginTask gets the new settings before the upload runs.
        owner.beginTask(settings);
        MeasurementHost.performUpload(owner, settings, source, timestamp, false, isRetry);
        Tracing.trace();
        // The retry is scheduled only when the all-app retry flag is on; the null app id skips any
        // per-app value.
        if (owner.core.configRegistry.check(null, ConfigDefaults.retryFlag)) {
            MeasurementHost.scheduleRetry(owner, settings, previous);
        }
    }

    public ConsentChangeTask(MeasurementHost owner, ConsentSettings settings, int source, long timestamp, boolean isRetry, ConsentSettings previous) {
        this.owner = owner;
        this.settings = settings;
        this.source = source;
        this.timestamp = timestamp;
        this.isRetry = isRetry;
        this.previous = previous;
    }
}
