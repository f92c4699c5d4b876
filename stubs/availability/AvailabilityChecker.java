package availability;

import android.content.Context;

import app.measurement.EventSender;

/**
 * Stand-in for the Google Play services availability check: here the measurement service is the
 * app's own, so it is available (0) when the app declares it enabled, else missing (1). There is
 * no separate services package, so minVersion is not compared.
 */
public final class AvailabilityChecker {
    public static final AvailabilityChecker INSTANCE = new AvailabilityChecker();

    public final int checkAvailability(Context context, int minVersion) {
        return EventSender.isServiceAvailable(context) ? 0 : 1;
    }
}
