/*
 * Watches connectivity broadcasts and reschedules uploads when the connected state flips.
 * onReceive runs on the broadcast thread and only posts this object to the worker. run, on the
 * worker, compares the deliverer's current state with lastNetworkState. unregister flushes the
 * worker queue, then clears the registered flag and the remembered state before removing the
 * receiver from the context.
 */
package app.measurement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered while the handler waits for a network to upload (scheduleUpload): a change of
 * connectivity schedules the upload again on the worker.
 */
public final class NetworkBroadcastReceiver extends BroadcastReceiver implements Runnable {
    public final AnalyticsEventHandler owner;
    public boolean registered;
    public boolean lastNetworkState;

    public NetworkBroadcastReceiver(AnalyticsEventHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.checkInitialized();
        owner.getLogger().verboseLogger.logMessage("NetworkBroadcastReceiver received action", intent.getAction());
        // Any other action is logged and then ignored.
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            owner.getTaskExecutor().postToWorker(this);
        }
    }

    /** On the worker: when the network came or went, the upload is scheduled anew. */
    @Override
    public final void run() {
        AnalyticsEventHandler.checkComponent(owner.eventDeliverer);
        boolean connected = owner.eventDeliverer.isConnected();
        // lastNetworkState starts false, so a first run while connected schedules an upload. A
        // second run while still connected does nothing, because only a change triggers
        // scheduling.
        if (lastNetworkState != connected) {
            lastNetworkState = connected;
            owner.getLogger().verboseLogger.logMessage("Network connectivity status changed", connected);
            owner.scheduleUpload();
        }
    }

    public final void unregister() {
        owner.checkInitialized();
        owner.getTaskExecutor().flush();
        if (registered) {
            owner.getLogger().verboseLogger.logSimple("Unregistering connectivity change receiver");
            registered = false;
            // Reset so that after a later registration, a connected network again counts as a
            // change.
            lastNetworkState = false;
            try {
                owner.appContext.appContext.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                owner.getLogger().errorLogger.logMessage("Failed to unregister the network broadcast receiver", e);
            }
        }
    }
}
