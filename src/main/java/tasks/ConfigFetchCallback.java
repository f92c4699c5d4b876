/*
 * Forwards a config fetch's app id, status, error, body and headers unchanged to the owning
 * handler.
 */
package tasks;

import app.measurement.AnalyticsEventHandler;
import app.measurement.ResponseCallback;
import java.util.Map;

/** A request callback; kind 7 hands a config fetch's result to the handler. */
public final class ConfigFetchCallback implements ResponseCallback {
    public final int kind;
    public final Object owner;

    public ConfigFetchCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onResult(String appId, int status, Throwable error, byte[] response, Map headers) {
        // kind selects the handler, and only 7 is known: any other value throws with the kind in
        // the message, and for 7 owner must be an AnalyticsEventHandler.
        if (kind != 7) {
            throw new IllegalStateException("No result handler of kind " + kind);
        }
        ((AnalyticsEventHandler) owner).onConfigFetched(appId, status, error, response, headers);
    }
}
