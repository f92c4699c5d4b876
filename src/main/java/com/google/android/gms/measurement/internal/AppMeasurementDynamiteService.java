/*
 * Answers queries from the in-process measurement API by posting tasks to the measurement core's
 * worker. Each task later puts its answer under the bundle key "r" and hands the bundle to the
 * caller's ResultCallback. Ad-unit exposure is tracked in a concurrent map from begin to end.
 * Activity creation is forwarded straight to the core's activity callback on the calling thread.
 */
package com.google.android.gms.measurement.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.ConcurrentHashMap;

import app.measurement.Invocation;
import app.measurement.MeasurementCore;
import app.measurement.ScreenRecord;
import app.measurement.ServiceTask;
import app.measurement.BundleUploadTask;
import app.measurement2.AnalyticsService;
import app.measurement2.ResultCallback;
import wrappers.ActivityWrapper;

/**
 * The analytics service of the in-process measurement API, over the measurement core: answers go
 * to the callback from the core's worker; ad-unit exposures are logged as "_aue" events with the
 * ad unit ("_aui") and the time it was shown ("_aut", ms).
 */
public final class AppMeasurementDynamiteService implements AnalyticsService {
    public final MeasurementCore core;
    /**
     * Ad unit id to the elapsed-realtime Long at which its exposure began; an entry lives from
     * beginAdUnitExposure until the matching endAdUnitExposure.
     */
    public final ConcurrentHashMap exposureStart = new ConcurrentHashMap();

    public AppMeasurementDynamiteService(Context context) {
        // Creates or fetches the core with no extra options.
        this.core = MeasurementCore.initialize(context, null, null);
    }

    @Override
    public final void getGmpAppId(ResultCallback callback) {
        // Each getter returns at once; the answer arrives later, from the worker, through
        // callback.setResult. The number picks the branch in Answer.run.
        this.core.getTaskExecutor().postToWorker(new Answer(this, callback, 0));
    }

    @Override
    public final void getCachedAppInstanceId(ResultCallback callback) {
        this.core.getTaskExecutor().postToWorker(new Answer(this, callback, 1));
    }

    @Override
    public final void generateEventId(ResultCallback callback) {
        this.core.getTaskExecutor().postToWorker(new Answer(this, callback, 2));
    }

    @Override
    public final void getCurrentScreenName(ResultCallback callback) {
        this.core.getTaskExecutor().postToWorker(new Answer(this, callback, 3));
    }

    @Override
    public final void getCurrentScreenClass(ResultCallback callback) {
        this.core.getTaskExecutor().postToWorker(new Answer(this, callback, 4));
    }

    @Override
    public final void beginAdUnitExposure(String adUnitId, long elapsedRealtime) {
        // A second begin for the same ad unit replaces the earlier start time.
        this.exposureStart.put(adUnitId, Long.valueOf(elapsedRealtime));
    }

    @Override
    public final void endAdUnitExposure(String adUnitId, long elapsedRealtime) {
        // Removing the entry means each begin is matched by at most one end; a repeated end finds
        // nothing and only logs an error.
        Long start = (Long) this.exposureStart.remove(adUnitId);
        if (start == null) {
            this.core.getLogger().errorLogger.logSimple("Ad unit exposure ended without a begin");
            return;
        }
        Bundle params = new Bundle();
        params.putString("_aui", adUnitId);
        // The exposure length is end minus begin on the same clock: begin at 1000 and end at 4500
        // logs 3500 ms.
        params.putLong("_aut", elapsedRealtime - start.longValue());
        // The event is stamped with the core clock's wall time, not the elapsed-realtime
        // arguments, and carries origin "auto".
        this.core.getHost().logEvent(this.core.clock.currentTimeMillis(), params, "auto", "_aue");
    }

    @Override
    public final void onActivityCreated(ActivityWrapper activity, Bundle savedState, boolean enabled) {
        // The wrapper's value must be an Activity, or the cast throws ClassCastException.
        this.core.getHost().activityCallback.onActivityCreated((Activity) activity.value, savedState);
    }

    // User properties of this app whose names start with prefix (callback: name -> value).
    public final void getUserProperties(String prefix, String origin, boolean includeInternal, ResultCallback callback) {
        // Runs on the worker like the Answer tasks, so the callback is called from the worker
        // thread.
        this.core.getTaskExecutor().postToWorker(new ServiceTask(this, callback, prefix, origin, includeInternal));
    }

    // The bundle bytes the service would upload for one event (callback: "r" -> byte[]).
    public final void logEventAndBundle(Invocation event, String appId, ResultCallback callback) {
        // Queued on the worker, so it runs after any tasks posted before it.
        this.core.getTaskExecutor().postToWorker(new BundleUploadTask(this, callback, event, appId));
    }

    /** Answers one question on the worker: 0 gmp app id, 1 cached app instance id, 2 new event id, 3 screen name, 4 screen class. */
    public static final class Answer implements Runnable {
        public final AppMeasurementDynamiteService service;
        public final ResultCallback callback;
        public final int kind;

        public Answer(AppMeasurementDynamiteService service, ResultCallback callback, int kind) {
            this.service = service;
            this.callback = callback;
            this.kind = kind;
        }

        @Override
        public final void run() {
            // Runs on the worker, so each read of core state happens on that thread.
            MeasurementCore core = this.service.core;
            Bundle bundle = new Bundle();
            // Read once before the switch; with no current screen both the screen name and screen
            // class answers are a null string under "r".
            ScreenRecord screen = core.getScreenTracker().currentScreen;
            switch (this.kind) {
                case 0:
                    bundle.putString("r", core.getConfigHelper().getGoogleAppId());
                    break;
                case 1:
                    bundle.putString("r", (String) core.getHost().cachedAppInstanceId.get());
                    break;
                case 2:
                    // Only this branch puts a long; all the others put a string under "r".
                    bundle.putLong("r", core.getEventSender().generateId());
                    break;
                case 3:
                    bundle.putString("r", screen == null ? null : screen.name);
                    break;
                // Default also catches any kind outside 0 to 3, answering with the screen class.
                default:
                    bundle.putString("r", screen == null ? null : screen.className);
                    break;
            }
            this.callback.setResult(bundle);
        }
    }
}
