/*
 * Receives a request's outcome: url, status code, error, body and headers.
 */
package app.measurement;

import java.util.Map;

public interface ResponseCallback {
    public void onResult(String url, int i, Throwable t, byte[] response, Map headers);
}
