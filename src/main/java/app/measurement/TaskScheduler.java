/*
 * Holds the handles for cancelling a pending upload: an alarm broadcast, a scheduled job and a
 * lazily created in-process timer. onInitialize() clears the alarm and the job but leaves the
 * timer alone. cancel() checks that the component is initialized and then clears all three. The
 * job id and the timer are computed on first use and cached in fields.
 */
package app.measurement;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Arms and clears the ways a later upload is started: the upload job (API 24+), the alarm and the
 * in-process timer (DelayedTask) for short waits.
 */
public final class TaskScheduler extends InitializableHandlerComponent {
    public final AlarmManager alarmManager;
    public DelayedTask timer;
    public Integer jobId;

    public TaskScheduler(AnalyticsEventHandler handler) {
        super(handler);
        this.alarmManager = (AlarmManager) core.appContext.getSystemService(Context.ALARM_SERVICE);
    }

    @Override
    public final void onInitialize() {
        // The alarm service can be missing, so the alarm is cancelled only when one was obtained.
        if (alarmManager != null) {
            alarmManager.cancel(getPendingIntent());
        }
        cancelJob();
    }

    /** Cancels the alarm, the timer and the job. */
    public final void cancel() {
        ensureInitialized();
        core.getLogger().verboseLogger.logSimple("Unscheduling upload");
        if (alarmManager != null) {
            alarmManager.cancel(getPendingIntent());
        }
        getTimer().cancel();
        cancelJob();
    }

    public final int getJobId() {
        if (jobId == null) {
            // Built from the package name and cached, so each start of the same app cancels the
            // same job id.
            jobId = ("measurement" + core.appContext.getPackageName()).hashCode();
        }
        return jobId;
    }

    /** The broadcast the alarm sends to the measurement receiver. */
    public final PendingIntent getPendingIntent() {
        Context context = core.appContext;
        Intent intent = new Intent()
                .setClassName(context, "com.google.android.gms.measurement.AppMeasurementReceiver")
                .setAction("com.google.android.gms.measurement.UPLOAD");
        // Request code 0 and an identical intent yield a matching PendingIntent each time, which
        // is what lets cancel() find the alarm that was set with it.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    public final DelayedTask getTimer() {
        if (timer == null) {
            timer = new DelayedTask(this, core, 1);
        }
        return timer;
    }

    private void cancelJob() {
        // Jobs are cleared only on API 24 and up; on older devices this does nothing.
        if (Build.VERSION.SDK_INT >= 24) {
            JobScheduler jobScheduler = (JobScheduler) core.appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                jobScheduler.cancel(getJobId());
            }
        }
    }
}
