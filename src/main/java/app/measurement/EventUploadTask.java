/*
 * Runnable that forwards an invocation and its app registration to the bound measurement service.
 * With no bound service it logs an error and discards the data. Otherwise it sends the data and
 * signals the manager that the call finished.
 */
package app.measurement;

public final class EventUploadTask
        implements Runnable {
    public final ConnectionManager owner;
    public final AppRegistration event;
    public final boolean isService;
    public final Invocation packet;

    @Override
    public final void run() {
        ConnectionManager manager = this.owner;
        // Reading boundService once keeps the null check and the send on the same instance.
        MeasurementService service = manager.boundService;
        if (service == null) {
            manager.core
                .getLogger().errorLogger.logSimple("Discarding data. Failed to send event to service");
            return;
        }

        ConnectionManager connectionManager = this.owner;
        AppRegistration event = this.event;
        common.Preconditions.checkNotNull(event);
        // isService swaps the packet for null, so only the registration is sent.
        connectionManager.sendToService(service, this.isService ? null : this.packet, event);
        this.owner.onServiceCallDone();
    }

    public EventUploadTask(ConnectionManager owner, AppRegistration event, boolean isService, Invocation packet) {
        this.owner = owner;
        this.event = event;
        this.isService = isService;
        this.packet = packet;
    }
}
