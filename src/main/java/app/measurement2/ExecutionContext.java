/*
 * Wraps an analytics service created from the context and an ActivityOwner that receives activity
 * lifecycle callbacks when the application context is an Application. Each call wraps its
 * arguments in a task and runs it through post; getters also hand the task a fresh BundleWaiter
 * and then block on it for at most timeoutMs.
 */
package app.measurement2;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

/**
 * The in-process measurement API of an app: each call becomes a task against the analytics
 * service; calls with an answer wait for it (at most timeoutMs) through a BundleWaiter.
 */
public final class ExecutionContext {
    public final AnalyticsService analyticsService;
    public final ActivityOwner activityOwner;
    /**
     * Upper bound in milliseconds on each wait for an answer; public, so callers may change it.
     */
    public long timeoutMs = 5000L;

    public ExecutionContext(Context context) {
        this.analyticsService = new AppMeasurementDynamiteService(context);
        this.activityOwner = new ActivityOwner(this);
        if (context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this.activityOwner);
        }
    }

    public final void post(AsyncTask task) {
        try {
            // The task runs on the calling thread; a RuntimeException is logged under the FA tag
            // and the task cancelled, and post returns normally so a getter still goes on to wait.
            task.run();
        } catch (RuntimeException e) {
            Log.w("FA", "Measurement call failed", e);
            task.cancel();
        }
    }

    public final String getGmpAppId() {
        BundleWaiter waiter = new BundleWaiter();
        post(new GetGmpAppIdTask(this, waiter));
        return waiter.waitForString(this.timeoutMs);
    }

    public final String getCachedAppInstanceId() {
        BundleWaiter waiter = new BundleWaiter();
        post(new GetCachedAppIdTask(this, waiter));
        return waiter.waitForString(this.timeoutMs);
    }

    // A fresh id for an event; 0 when no answer came.
    public final long generateEventId() {
        BundleWaiter waiter = new BundleWaiter();
        post(new GenerateEventIdTask(this, waiter));
        Long id = (Long) BundleWaiter.extractValue(Long.class, waiter.waitForBundle(this.timeoutMs));
        return id == null ? 0L : id.longValue();
    }

    public final String getCurrentScreenName() {
        BundleWaiter waiter = new BundleWaiter();
        post(new GetCurrentScreenNameTask(this, waiter));
        return waiter.waitForString(this.timeoutMs);
    }

    public final String getCurrentScreenClass() {
        BundleWaiter waiter = new BundleWaiter();
        post(new GetCurrentScreenClassTask(this, waiter));
        return waiter.waitForString(this.timeoutMs);
    }

    public final void beginAdUnitExposure(String adUnitId) {
        // No waiter is made, so nothing is awaited or returned here.
        post(new BeginAdUnitExposureTask(this, adUnitId));
    }

    public final void endAdUnitExposure(String adUnitId) {
        post(new EndAdUnitExposureTask(this, adUnitId));
    }
}
