package app.support;

import app.measurement.MeasurementCore;

/**
 * The core the log formatter works for.
 */
public final class ConsentBackend {
    public final MeasurementCore core;

    public ConsentBackend(MeasurementCore core) {
        // Only holds the core; nothing is started here.
        this.core = core;
    }
}
