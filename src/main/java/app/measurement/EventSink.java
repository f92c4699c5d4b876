package app.measurement;

import android.os.Bundle;

/**
 * An app's listener for the events that measurement logs.
 */
public interface EventSink {
    /**
     * Called only for events that passed the checks and were handed on to the service.
     */
    void onEvent(long timestamp, Bundle params, String name, String origin);
}
