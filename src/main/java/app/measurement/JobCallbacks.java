/*
 * Callbacks for job start, incoming intents and a per-job-id retry check.
 */
package app.measurement;

import android.app.job.JobParameters;
import android.content.Intent;

public interface JobCallbacks {
    boolean isRetryable(int jobId);

    void onStartJob(JobParameters parameters);

    void onIntent(Intent intent);
}
