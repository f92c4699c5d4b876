package app.measurement;

import common.Preconditions;

public final class UserPropertyTask implements Runnable {
    public final ConnectionManager service;
    public final ConsentState consent;
    public final AppRegistration event;
    public final boolean useDefault;

    /**
     * Drops the property with a warning when no measurement service is connected, instead of
     * queueing it.
     */
    @Override
    public final void run() {
        ConnectionManager service = this.service;
        MeasurementService measurementService = service.boundService;
        if (measurementService == null) {
            service.core.getDatabase().errorLogger.logSimple("Discarding data. Failed to set user property");
            return;
        }
        Preconditions.checkNotNull(event);
        // With useDefault set, null is passed in place of the stored consent state.
        this.service.processUserProperty(measurementService, useDefault ? null : consent, event);
        // Flushes queued work only after this property has been handed on.
        this.service.onServiceCallDone();
    }

    public UserPropertyTask(ConnectionManager service, AppRegistration event, boolean z, ConsentState consent) {
        this.service = service;
        this.event = event;
        this.useDefault = z;
        this.consent = consent;
    }
}
