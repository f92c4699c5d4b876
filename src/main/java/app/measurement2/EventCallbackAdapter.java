/*
 * Adapts an EventSink to the event-handler stub by forwarding each event unchanged.
 */
package app.measurement2;

import android.os.Bundle;

import app.measurement.EventSink;

public final class EventCallbackAdapter extends EventHandlerStub {
    public final EventSink delegate;

    public EventCallbackAdapter(EventSink callback) {
        this.delegate = callback;
    }

    @Override
    public final void onEvent(long timestamp, Bundle params, String name, String origin) {
        this.delegate.onEvent(timestamp, params, name, origin);
    }

    @Override
    public final int getVersion() {
        // Returns the identity hash of the wrapped sink, so two adapters around the same sink
        // report the same value.
        return System.identityHashCode(this.delegate);
    }
}
