/*
 * Takes the connection manager from the host's core and calls flush and then checkInitialized on
 * it. It then builds a registration with false and hands a ResultUploadTask back to the manager's
 * execute. That task carries the shared result reference, both strings, the flag and the
 * registration.
 */
package app.measurement;

import java.util.concurrent.atomic.AtomicReference;

public final class ConnectionTask implements Runnable {
    public final MeasurementHost service;
    public final AtomicReference resultRef;
    public final String appId;
    public final String origin;

    public final boolean enabled;

    @Override
    public final void run() {
        ConnectionManager scheduler = service.core.getConnectionManager();

        // The fields are copied into locals and passed unchanged; resultRef is the same shared
        // object, not a copy, so whoever waits on it sees the upload task's result.
        AtomicReference result = resultRef;
        String componentName = appId;
        String appIdentifier = origin;
        boolean shouldMaskAppInstanceId = enabled;

        scheduler.flush();
        scheduler.checkInitialized();
        AppRegistration registrationRequest = scheduler.buildRegistration(false);

        ResultUploadTask uploadTask = new ResultUploadTask(scheduler, result, componentName, appIdentifier, registrationRequest, shouldMaskAppInstanceId);
        scheduler.execute(uploadTask);
    }

    public ConnectionTask(MeasurementHost service, AtomicReference resultRef, String appId, String origin, boolean enabled) {
        this.service = service;
        this.resultRef = resultRef;
        this.appId = appId;
        this.origin = origin;
        this.enabled = enabled;
    }
}
