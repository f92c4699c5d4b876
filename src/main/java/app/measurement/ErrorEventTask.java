/*
 * Builds an event named "_err" from the stored bundle, with origin "auto" and the current
 * wall-clock time, then routes it through the owner's AnalyticsEventHandler under the stored
 * origin.
 */
package app.measurement;

import android.os.Bundle;

import handlers.ErrorContext;
import app.clock.Clock;
import com.google.android.gms.common.internal.Preconditions;

public final class ErrorEventTask implements Runnable {
    public final ErrorContext owner;
    public final String origin;
    public final Bundle params;

    @Override
    public final void run() {
        EventSender helper = ((AnalyticsEventHandler) owner.handler).getUtils();

        Bundle bundle = params;
        Clock clock = (Clock) ((AnalyticsEventHandler) owner.handler).getTimeProvider();
        // The clock is fetched only to dereference it, so a missing time provider fails here; the
        // timestamp itself comes from System.currentTimeMillis().
        clock.getClass();

        Invocation built = helper.createEvent("_err", bundle, "auto", System.currentTimeMillis(), false);
        AnalyticsEventHandler m = (AnalyticsEventHandler) owner.handler;
        // A null event from createEvent fails here, before routeEvent is reached.
        Preconditions.checkNotNull(built);
        m.routeEvent(built, origin);
    }

    public ErrorEventTask(ErrorContext owner, String origin, Bundle bundle) {
        this.owner = owner;
        this.origin = origin;
        this.params = bundle;
    }
}
