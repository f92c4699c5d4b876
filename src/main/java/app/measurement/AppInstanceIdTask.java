/*
 * Runnable that prepares the connection manager and then queues a ServiceQueryTask. That task
 * carries the caller's result reference, origin and app id, plus a freshly built registration. The
 * reference is passed on unchanged rather than filled here, so the creator of this task reads the
 * answer from it.
 */
package app.measurement;

import java.util.concurrent.atomic.AtomicReference;

public final class AppInstanceIdTask
        implements Runnable {
    public final String appId;
    public final String origin;
    public final AtomicReference resultRef;
    public final MeasurementHost owner;

    @Override
    public final void run() {
        ConnectionManager connectionManager = this.owner
            .core.getConnectionManager();
        AtomicReference reference = this.resultRef;
        String origin = this.origin;
        String appId = this.appId;
        connectionManager.flush();
        connectionManager.checkInitialized();
        // The registration is built with false only after both flush and checkInitialized have
        // run.
        AppRegistration registration = connectionManager.buildRegistration(false);
        connectionManager.execute(
                new ServiceQueryTask(connectionManager, reference, origin, appId, registration));
    }

    public AppInstanceIdTask(MeasurementHost owner, AtomicReference atomicReference, String origin, String appId) {
        this.owner = owner;
        this.resultRef = atomicReference;
        this.origin = origin;
        this.appId = appId;
    }
}
