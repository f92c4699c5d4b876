/*
 * Runs one queued user-property update against the connection manager's bound service, and drops
 * it with an error log when no service is bound.
 */
package app.measurement;

import common.Preconditions;

public final class UserPropertyTask implements Runnable {
    public final ConnectionManager service;
    public final ConsentState property;
    public final AppRegistration registration;
    public final boolean useDefault;

    @Override
    public final void run() {
        ConnectionManager service = this.service;
        // The service is read once into a local, so the null check and the later call use the same
        // instance.
        MeasurementService measurementService = service.boundService;
        if (measurementService == null) {
            service.core.getLogger().errorLogger.logSimple("Discarding data. Failed to set user property");
            return;
        }
        // The registration must be non-null before the property is sent.
        Preconditions.checkNotNull(registration);
        // With useDefault set, null is passed in place of the stored property.
        this.service.processUserProperty(measurementService, useDefault ? null : property, registration);
        // Reached only after processUserProperty returns normally, never on the discard path
        // above.
        this.service.onServiceCallDone();
    }

    public UserPropertyTask(ConnectionManager service, AppRegistration registration, boolean useDefault, ConsentState property) {
        this.service = service;
        this.registration = registration;
        this.useDefault = useDefault;
        this.property = property;
    }
}
