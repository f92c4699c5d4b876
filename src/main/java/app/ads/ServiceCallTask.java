package app.ads;

import app.measurement.ConnectionManager;
import app.measurement.MeasurementService;
import app.measurement.ScreenRecord;

/**
 * Kind 5: tells the bound measurement service which screen is current (null when the app left
 * it), so the service can tag the events that follow with it.
 */
public final class ServiceCallTask implements Runnable {
    public final ConnectionManager owner;
    public final ScreenRecord screen;
    public final int kind;

    public ServiceCallTask(ConnectionManager owner, ScreenRecord screen, int kind) {
        this.owner = owner;
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ConnectionManager manager = this.owner;
        MeasurementService service = manager.boundService;
        // With no bound service the screen is dropped and an error is logged, and
        // onServiceCallDone is not called.
        if (service == null) {
            manager.core.getLogger().errorLogger.logSimple("Failed to send current screen to service");
            return;
        }
        ScreenRecord screen = this.screen;
        String packageName = manager.core.getContext().getPackageName();
        // A null screen is sent as id 0 with a null name and class.
        if (screen == null) {
            service.recordEvent(0L, null, null, packageName);
        } else {
            service.recordEvent(screen.id, screen.name, screen.className, packageName);
        }
        // Reached only after the service was given the screen.
        manager.onServiceCallDone();
    }
}
