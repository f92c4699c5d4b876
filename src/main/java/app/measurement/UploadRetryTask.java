/*
 * Runs one deferred upload pass for a MeasurementHost with arguments captured at construction:
 * marks the task as begun, leaves the waiting state using the stored delay, performs the upload,
 * records a trace, and schedules a further retry when the config check allows it.
 */
package app.measurement;

import app.measurement2.Tracing;

public final class UploadRetryTask implements Runnable {
    public final MeasurementHost owner;
    public final ConsentSettings task;
    public final long delayMillis;
    public final int attempt;
    public final long startTime;
    public final boolean isRetry;
    public final ConsentSettings callback;

    @Override
    public final void run() {
        owner.beginTask(task);
        owner.setWaiting(false, delayMillis);
        MeasurementHost.performUpload(owner, task, attempt, startTime, true, isRetry);
        Tracing.trace();
        // With the retry flag off, no further retry is scheduled.
        if (owner.core.configRegistry.check(null, ConfigDefaults.retryFlag)) {
            MeasurementHost.scheduleRetry(owner, task, callback);
        }
    }

    public UploadRetryTask(MeasurementHost owner, ConsentSettings task, long delayMillis, int attempt, long startTime, boolean isRetry, ConsentSettings callback) {
        this.owner = owner;
        this.task = task;
        this.delayMillis = delayMillis;
        this.attempt = attempt;
        this.startTime = startTime;
        this.isRetry = isRetry;
        this.callback = callback;
    }
}
