/*
 * Holds one finished request's url, status code, error, body and headers, and when run passes them
 * unchanged to the callback; as a Runnable, the delivery can be queued to whichever thread
 * executes it.
 */
package app.measurement;

import java.io.IOException;
import java.util.Map;

import common.Preconditions;

public final class CallbackDispatcher implements Runnable {
    public final ResponseCallback callback;
    public final int statusCode;
    public final Throwable error;
    public final byte[] responseBody;
    public final String url;
    public final Map headers;

    public CallbackDispatcher(String url, ResponseCallback callback, int statusCode, IOException error, byte[] responseBody, Map headers) {
        // The callback must be non-null; every other value, including error and body, may be null.
        Preconditions.checkNotNull(callback);
        this.callback = callback;
        this.statusCode = statusCode;
        this.error = error;
        this.responseBody = responseBody;
        this.url = url;
        this.headers = headers;
    }

    @Override
    public final void run() {
        this.callback.onResult(this.url, this.statusCode, this.error, this.responseBody, this.headers);
    }
}
