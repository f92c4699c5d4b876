/*
 * Runnable that asks the measurement service to bundle data for an app and report the resulting
 * bytes through a callback. After preparing the connection manager, it checks platform service
 * availability. When the service is unavailable, it answers at once with an empty byte array.
 * Otherwise it queues a BundleRequestTask holding the invocation, the app id and the callback.
 */
package app.measurement;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import app.measurement2.ResultCallback;

public final class BundleUploadTask
        implements Runnable {
    public final ResultCallback callback;
    public final Invocation packet;
    public final AppMeasurementDynamiteService service;
    public final String appId;

    @Override
    public final void run() {
        ConnectionManager connectionManager = this.service.core.getConnectionManager();
        ResultCallback callback = this.callback;
        Invocation invocation = this.packet;
        String appId = this.appId;
        connectionManager.flush();
        connectionManager.checkInitialized();
        // Any availability result other than 0 takes the fallback branch.
        if (availability.AvailabilityChecker.INSTANCE.checkAvailability(
                connectionManager.core.getContext(), 12451000) != 0){
            connectionManager.core
                .getLogger().warnLogger.logSimple("Not bundling data. Service unavailable or out of date");
            // An empty array is sent instead of returning without replying to the callback.
            connectionManager.core
                .getEventSender()
                .sendBytes(callback, new byte[0]);
        } else {
            connectionManager.execute(
                    new BundleRequestTask(connectionManager, invocation, appId, callback));
        }
    }

    public BundleUploadTask(AppMeasurementDynamiteService service, ResultCallback callback, Invocation packet, String appId) {
        this.service = service;
        this.callback = callback;
        this.packet = packet;
        this.appId = appId;
    }
}
