package app.measurement;

import app.measurement2.Tracing;

/**
 * Same retry flow as UploadRetryTask, except the upload is run with false instead of true and no
 * waiting state is cleared.
 */
public final class DelayedUploadTask2 implements Runnable {
    public final MeasurementHost owner;
    public final ConsentSettings task;
    public final int attempt;
    public final long delayMillis;
    public final boolean isRetry;
    public final ConsentSettings callback;

    @Override
    public final void run() {
        owner.beginTask(task);
        MeasurementHost.performUpload(owner, task, attempt, delayMillis, false, isRetry);
        Tracing.trace();
        if (owner.core.configRegistry.check(null, ConfigDefaults.retryFlag)) {
            MeasurementHost.scheduleRetry(owner, task, callback);
        }
    }

    public DelayedUploadTask2(MeasurementHost owner, ConsentSettings task, int attempt, long delayMillis, boolean isRetry, ConsentSettings callback) {
        this.owner = owner;
        this.task = task;
        this.attempt = attempt;
        this.delayMillis = delayMillis;
        this.isRetry = isRetry;
        this.callback = callback;
    }
}
