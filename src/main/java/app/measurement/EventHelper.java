package app.measurement;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The measurement service's network client: tells whether the device is online and runs the
 * config and upload requests (UploadRequestTask) on the network thread.
 */
public final class EventHelper extends InitializableHandlerComponent {

    public EventHelper(AnalyticsEventHandler handler) {
        super(handler);
    }

    @Override
    public final void onInitialize() {
    }

    /** Before a request: called on the worker, once initialized. */
    public final void prepare() {
        checkOnWorkerThread();
    }

    public final void open() {
        ensureInitialized();
    }

    public final boolean isConnected() {
        ensureInitialized();
        // A missing connectivity service, or a SecurityException when the app may not read the
        // network state, counts as offline instead of failing.
        ConnectivityManager manager = (ConnectivityManager) core.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = null;
        if (manager != null) {
            try {
                network = manager.getActiveNetworkInfo();
            } catch (SecurityException e) {
                network = null;
            }
        }
        // A network that is present but not connected also gives false.
        return network != null && network.isConnected();
    }
}
