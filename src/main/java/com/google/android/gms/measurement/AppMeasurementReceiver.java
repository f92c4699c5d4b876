/*
 * Handles the UPLOAD broadcast by getting the measurement handler for the context and posting
 * itself to that handler's worker. The worker later calls run, which starts one upload pass.
 */
package com.google.android.gms.measurement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.measurement.AnalyticsEventHandler;

/** Receives the measurement upload alarm and runs an upload pass on the worker. */
public final class AppMeasurementReceiver extends BroadcastReceiver implements Runnable {
    public static final String UPLOAD = "com.google.android.gms.measurement.UPLOAD";
    /**
     * Set in onReceive before this receiver is posted; run reads it on the worker and depends on
     * that order.
     */
    private AnalyticsEventHandler handler;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions and a null intent are ignored, so no upload is posted for them.
        if (intent != null && UPLOAD.equals(intent.getAction())) {
            handler = AnalyticsEventHandler.getInstance(context);
            handler.getTaskExecutor().postToWorker(this);
        }
    }

    @Override
    public void run() {
        handler.upload();
    }
}
