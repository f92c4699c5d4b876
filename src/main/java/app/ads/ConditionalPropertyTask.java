package app.ads;

import app.measurement.AnalyticsEventHandler;
import app.measurement.AppRegistration;
import app.measurement.ConditionalPropertyParcel;
import app.measurement.MeasurementServiceImpl;

/**
 * A conditional user property sent for a package (binder code 13, kind 3), run on the worker: set
 * or, when its value is null, cleared for the app row stored under the parcel's app id.
 */
public final class ConditionalPropertyTask implements Runnable {
    public final MeasurementServiceImpl owner;
    public final ConditionalPropertyParcel property;
    public final int kind;

    public ConditionalPropertyTask(MeasurementServiceImpl owner, ConditionalPropertyParcel property, int kind) {
        this.owner = owner;
        this.property = property;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The handler is read from owner when the task runs, not when it is built.
        AnalyticsEventHandler handler = owner.handler;
        handler.getTaskExecutor().flush();
        AppRegistration registration = handler.getAppMetadata(property.appId);
        // With no app row stored under this app id, the property is dropped without a log.
        if (registration == null) {
            return;
        }
        // Only a null value clears the property; any non-null value sets it.
        if (property.value.getValue() == null) {
            handler.clearConditionalProperty(property, registration);
        } else {
            handler.setConditionalUserProperty(property, registration);
        }
    }
}
