/*
 * Dispatches one queued service request on the worker. It picks the handler call by kind and casts
 * value and target to the types that call expects. Each request first flushes the handler's
 * executor and then runs exactly one branch. Only kind 9 returns a value; every other branch
 * returns null, so the same object can serve as a Runnable or as a Callable.
 */
package app.measurement;

import android.os.Bundle;

import java.util.concurrent.Callable;

/**
 * One binder call of the measurement service, run on the worker against the handler. The kind
 * is the call's transaction code: 0 an event for a package (5), 1 an event, 2 a user property,
 * 4 an app open, 6 reset, 9 export, 10 current screen, 19 default event
 * parameters, 20 a config fetch (12, a conditional property, is ConditionalPropertyUpdateTask).
 */
public final class ServiceRequestTask implements Runnable, Callable {
    public final MeasurementServiceImpl owner;
    public final Object value;
    public final Object target;
    public final int kind;

    public ServiceRequestTask(MeasurementServiceImpl owner, Object value, Object target, int kind) {
        this.owner = owner;
        this.value = value;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        call();
    }

    @Override
    public final Object call() {
        AnalyticsEventHandler handler = owner.handler;
        handler.getTaskExecutor().flush();
        switch (kind) {
            case 0:
                handler.routeEvent((Invocation) value, (String) target);
                return null;
            case 1:
                handler.processEvent((Invocation) value, (AppRegistration) target);
                return null;
            case 2:
                ConsentState property = (ConsentState) value;
                // A property whose value is null is removed; it is never set to null.
                if (property.getValue() == null) {
                    handler.removeUserProperty(property, (AppRegistration) target);
                } else {
                    handler.setUserProperty(property, (AppRegistration) target);
                }
                return null;
            case 4:
                handler.handleAppRecord((AppRegistration) target);
                return null;
            case 6:
                handler.resetAppData((AppRegistration) target);
                return null;
            case 9:
                return handler.exportEvent((Invocation) value, (String) target);
            case 10:
                // Stores the screen record and app id on the handler itself; nothing is written to
                // the database here.
                handler.cachedApp = (ScreenRecord) value;
                handler.cachedAppId = (String) target;
                return null;
            case 19:
                AppRegistration registration = (AppRegistration) target;
                // App metadata is built before the parameters are saved; its return value is not
                // used here.
                handler.buildAppMetadata(registration);
                EventDatabase database = handler.database;
                AnalyticsEventHandler.checkComponent(database);
                database.saveDefaultEventParams(registration.appId, (Bundle) value);
                return null;
            // Any kind not listed above, including 20, fetches config. A kind that does not match
            // the types of its value and target fails with a ClassCastException in the casts.
            default:
                handler.fetchConfig(handler.buildAppMetadata((AppRegistration) target));
                return null;
        }
    }
}
