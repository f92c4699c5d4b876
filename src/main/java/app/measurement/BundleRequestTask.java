/*
 * Asks the bound service for one event's bundle bytes and delivers them to the callback. It reads
 * owner.boundService only when it runs. The finally block hands bytes to the event sender on every
 * path, whether the service is unbound, returns null or throws a RuntimeException.
 */
package app.measurement;

import app.measurement2.ResultCallback;

/**
 * Asks the bound service for the bundle bytes of one event and answers the callback with them
 * (empty when the service could not be asked).
 */
public final class BundleRequestTask implements Runnable {
    public final ConnectionManager owner;
    public final Invocation event;
    public final String appId;
    public final ResultCallback callback;

    public BundleRequestTask(ConnectionManager owner, Invocation event, String appId, ResultCallback callback) {
        this.owner = owner;
        this.event = event;
        this.appId = appId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Starting with an empty array means the finally block never passes null to sendBytes.
        byte[] bytes = new byte[0];
        try {
            MeasurementService service = this.owner.boundService;
            if (service == null) {
                this.owner.core.getLogger().errorLogger.logSimple("Discarding data. Failed to send event to service to bundle");
                // This return still runs the finally block, so the callback receives the empty
                // array.
                return;
            }
            byte[] answer = service.exportData(this.event, this.appId);
            if (answer != null) {
                bytes = answer;
            }
            // The idle timer restarts only after exportData returns. A thrown call skips it.
            this.owner.onServiceCallDone();
        } catch (RuntimeException e) {
            this.owner.core.getLogger().errorLogger.logMessage("Failed to send event to the service to bundle", e);
        } finally {
            this.owner.core.getEventSender().sendBytes(this.callback, bytes);
        }
    }
}
