/*
 * Scheduled task that, when it runs, flushes the connection manager and then disconnects it,
 * logging the inactivity at verbose level.
 */
package app.measurement;

public final class InactivityDisconnector extends ScheduledRunnable {
    public final ConnectionManager service;

    public InactivityDisconnector(ConnectionManager connectionManager, Environment environment) {
        super(environment);
        this.service = connectionManager;
    }

    @Override
    public final void execute() {
        ConnectionManager connectionManager = this.service;
        // The flush runs first and regardless of connection state, and the disconnect follows only
        // if the manager still reports a connection.
        connectionManager.flush();
        if (connectionManager.isConnected()) {
            connectionManager.core.getLogger().verboseLogger.logSimple("Inactivity, disconnecting from the service");
            connectionManager.disconnect();
        }
    }
}
