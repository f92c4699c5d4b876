package com.google.android.gms.measurement;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.measurement.AnalyticsEventHandler;
import app.measurement.MeasurementServiceImpl;

/** The app's measurement service: binding it gives the binder that stores what the app logs. */
public final class AppMeasurementService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // A new binder wraps the handler got for this service's context.
        return new MeasurementServiceImpl(AnalyticsEventHandler.getInstance(this));
    }
}
