package com.google.android.gms.measurement;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.measurement.AnalyticsEventHandler;

/**
 * The job the measurement service schedules (action UPLOAD): runs one upload pass on the
 * measurement worker and then finishes the job.
 */
public final class AppMeasurementJobService extends JobService {
    public static final String UPLOAD = "com.google.android.gms.measurement.UPLOAD";

    @Override
    public final boolean onStartJob(JobParameters params) {
        // Any other action is refused; false tells the scheduler no work is pending.
        if (!UPLOAD.equals(params.getExtras().getString("action"))) {
            return false;
        }
        AnalyticsEventHandler handler = AnalyticsEventHandler.getInstance(getApplicationContext());
        handler.getLogger().verboseLogger.logSimple("AppMeasurementJobService processed last upload request.");
        handler.getTaskExecutor().postToWorker(new UploadJob(this, handler, params));
        // True keeps the job open until UploadJob calls jobFinished.
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        // False: a job stopped by the system is not rescheduled.
        return false;
    }

    /** Runs the upload pass on the worker, then tells the job scheduler the job is done. */
    public static final class UploadJob implements Runnable {
        public final AppMeasurementJobService service;
        public final AnalyticsEventHandler handler;
        public final JobParameters params;

        public UploadJob(AppMeasurementJobService service, AnalyticsEventHandler handler, JobParameters params) {
            this.service = service;
            this.handler = handler;
            this.params = params;
        }

        @Override
        public final void run() {
            handler.upload();
            // Called only after upload returns; false asks for no retry.
            service.jobFinished(params, false);
        }
    }
}
