/*
 * Loads every stored user property for one app id and returns the database's list as the Callable
 * result. The executor is flushed and the database component checked before the read.
 */
package app.measurement;

import java.util.concurrent.Callable;

/** Reads all stored user properties of an app (on the worker). */
public final class UserPropertiesLoader implements Callable {
    public final MeasurementServiceImpl owner;
    public final String appId;

    public UserPropertiesLoader(MeasurementServiceImpl owner, String appId) {
        this.owner = owner;
        this.appId = appId;
    }

    @Override
    public final Object call() {
        AnalyticsEventHandler handler = owner.handler;
        handler.getTaskExecutor().flush();
        EventDatabase database = handler.database;
        AnalyticsEventHandler.checkComponent(database);
        return database.getUserProperties(appId);
    }
}
