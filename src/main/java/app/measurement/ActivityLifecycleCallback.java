/*
 * Runs as the platform's activity callbacks on the main thread: screen records are read and
 * changed there, while foreground timing and screen-time flushes go to the worker as posted tasks.
 * Started and stopped events are ignored.
 */
package app.measurement;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

/**
 * Follows the app's activities for measurement: a resumed activity becomes the current screen
 * (a screen view) and keeps the session going; a paused one has its screen time flushed; the
 * screen's id is saved with the activity's state.
 */
public final class ActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    public final MeasurementHost host;

    public ActivityLifecycleCallback(MeasurementHost host) {
        this.host = host;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The saved state goes to the tracker as the activity is created, so a recreated activity
        // can find the screen bundle written in onActivitySaveInstanceState.
        this.host.core.getScreenTracker().cacheScreenBundle(activity, savedInstanceState);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        ForegroundTracker stats = this.host.core.getForegroundTracker();
        // The time is read here rather than in the task, so a busy worker does not shift the
        // recorded resume time.
        this.host.core.getTaskExecutor().postToWorker(new ActivityStateTask(stats, SystemClock.elapsedRealtime(), true));
        ScreenTracker tracker = this.host.core.getScreenTracker();
        tracker.setCurrentScreen(activity, tracker.getScreenForActivity(activity), false);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        ScreenTracker tracker = this.host.core.getScreenTracker();
        // One timestamp serves both posted tasks, so the screen-time flush and the pause record
        // the same moment; the screen task is posted before the pause task.
        long now = SystemClock.elapsedRealtime();
        this.host.core.getTaskExecutor().postToWorker(new DelayedInitTask(tracker, tracker.getScreenForActivity(activity), now));
        ForegroundTracker stats = this.host.core.getForegroundTracker();
        this.host.core.getTaskExecutor().postToWorker(new ActivityStateTask(stats, now, false));
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        ScreenRecord screen = (ScreenRecord) this.host.core.getScreenTracker().screenByActivity.get(activity);
        // An activity without a screen record, or a call without a bundle to write to, saves
        // nothing.
        if (screen == null || outState == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("name", screen.name);
        bundle.putString("referrer_name", screen.className);
        bundle.putLong("id", screen.id);
        // The nested bundle keeps the screen's name, its class name as referrer_name and its id
        // under one key in the activity's state.
        outState.putBundle("com.google.app_measurement.screen_service", bundle);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Removing the entry keeps the map from holding destroyed activities and their screens.
        this.host.core.getScreenTracker().screenByActivity.remove(activity);
    }
}
