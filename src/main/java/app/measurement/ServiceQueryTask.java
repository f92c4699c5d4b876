/*
 * Runs one conditional-property query against the connection manager's bound service and hands the
 * answer back through a shared AtomicReference. The caller waits on that reference's monitor.
 * run() takes the same monitor, stores the service's answer and then notifies, so the waiter is
 * released whether the call worked, found no service or threw.
 */
package app.measurement;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Asks the bound service for this app's conditional user properties (origin, name prefix) and
 * hands the list to the caller waiting on the reference.
 */
public final class ServiceQueryTask implements Runnable {
    public final ConnectionManager owner;
    public final AtomicReference resultRef;
    public final String origin;
    public final String prefix;
    public final AppRegistration registration;

    public ServiceQueryTask(ConnectionManager owner, AtomicReference resultRef, String origin, String prefix, AppRegistration registration) {
        this.owner = owner;
        this.resultRef = resultRef;
        this.origin = origin;
        this.prefix = prefix;
        this.registration = registration;
    }

    @Override
    public final void run() {
        synchronized (this.resultRef) {
            try {
                MeasurementService service = this.owner.boundService;
                if (service == null) {
                    this.owner.core.getLogger().errorLogger.logSimple("Failed to get conditional properties; not connected to service");
                    return;
                }
                this.resultRef.set(service.queryConditionalProperties(this.origin, this.prefix, this.registration));
                this.owner.onServiceCallDone();
            } catch (RuntimeException e) {
                this.owner.core.getLogger().errorLogger.logMessage("Failed to get conditional properties", e);
            } finally {
                // This runs on success, on the no-service return and after a caught exception. In
                // the last two cases the reference keeps whatever it held before.
                this.resultRef.notify();
            }
        }
    }
}
