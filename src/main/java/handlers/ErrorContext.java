package handlers;

import android.os.Bundle;

import app.measurement.AnalyticsEventHandler;
import app.measurement.ErrorEventTask;

/**
 * Where the handler's "_err" events go (kind 8): each one is posted to the worker, which logs it
 * for the app it concerns.
 */
public final class ErrorContext {
    /**
     * Stored as given; this class never reads it.
     */
    public final int kind;
    public final AnalyticsEventHandler handler;

    public ErrorContext(int kind, AnalyticsEventHandler handler) {
        this.kind = kind;
        this.handler = handler;
    }

    public final void post(String appId, Bundle params) {
        // The event is posted to the worker, not logged here, so this returns before the event is
        // logged.
        handler.getTaskExecutor().postToWorker(new ErrorEventTask(this, appId, params));
    }
}
