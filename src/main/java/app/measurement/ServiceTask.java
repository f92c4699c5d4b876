/*
 * Runnable that asks the connection manager for user properties. It builds a registration, then
 * queues a UserPropertiesTask carrying the name, origin, enabled flag and the callback that
 * receives the result.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import app.measurement2.ResultCallback;

public final class ServiceTask implements Runnable {
    public final AppMeasurementDynamiteService service;
    public final ResultCallback listener;
    public final String name;
    public final String origin;
    public final boolean enabled;

    public ServiceTask(AppMeasurementDynamiteService appMeasurementDynamiteService, ResultCallback callback, String name, String origin, boolean enabled) {
        this.service = appMeasurementDynamiteService;
        this.listener = callback;
        this.name = name;
        this.origin = origin;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        ConnectionManager connectionManager = this.service.core.getConnectionManager();
        ResultCallback listener = this.listener;
        String name = this.name;
        String origin = this.origin;
        boolean enabled = this.enabled;
        connectionManager.flush();
        // checkInitialized throws if the manager is not initialized, so in that case nothing is
        // queued.
        connectionManager.checkInitialized();
        // The registration is built when the task runs, not when it was constructed.
        AppRegistration registration = connectionManager.buildRegistration(false);
        connectionManager.execute(new UserPropertiesTask(connectionManager, name, origin, registration, enabled, listener));
    }
}
