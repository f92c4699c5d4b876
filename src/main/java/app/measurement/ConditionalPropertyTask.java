/*
 * Runnable that forwards a conditional user property and its app registration to the bound
 * measurement service. With no bound service it logs an error and drops the data. Otherwise it
 * sends the data and then tells the connection manager that the service call is done.
 */
package app.measurement;

public final class ConditionalPropertyTask
        implements Runnable {
    public final ConnectionManager owner;
    public final AppRegistration event;
    public final boolean isService;
    public final ConditionalPropertyParcel property;

    @Override
    public final void run() {
        ConnectionManager manager = this.owner;
        // boundService is read once into a local, so the null check and the send use the same
        // instance.
        MeasurementService service = manager.boundService;
        if (service == null) {
            manager.core.getLogger()
                .errorLogger.logSimple(
                        "Discarding data. Failed to send conditional user property to service");
            return;
        }

        ConnectionManager connectionManager = this.owner;
        AppRegistration event = this.event;
        common.Preconditions.checkNotNull(event);
        // When isService is set, null is sent in place of the property, so only the registration
        // reaches sendToService.
        connectionManager.sendToService(
                service, this.isService ? null : this.property, event);
        this.owner
            .onServiceCallDone();
    }

    public ConditionalPropertyTask(
            ConnectionManager owner, AppRegistration event, boolean isService, ConditionalPropertyParcel property) {
        this.owner = owner;
        this.event = event;
        this.isService = isService;
        this.property = property;
    }
}
