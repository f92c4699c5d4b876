package app.measurement2;

import android.os.Bundle;

import app.measurement.EventSink;

public final class EventCallbackAdapter extends EventHandlerStub {
    public final EventSink delegate;

    public EventCallbackAdapter(EventSink callback) {
        this.delegate = callback;
    }

    @Override
    public final void onEvent(long timestamp, Bundle params, String origin, String name) {
        this.delegate.onEvent(timestamp, params, origin, name);
    }

    @Override
    public final int getVersion() {
        return System.identityHashCode(this.delegate);
    }
}
