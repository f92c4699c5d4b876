package app.measurement;

import app.support.ConsentBackend;

/**
 * Formats names and values for the log, over the backend that knows the core.
 */
public final class ConsentHelper {
    public final ConsentBackend backend;

    public ConsentHelper(ConsentBackend backend) {
        this.backend = backend;
    }
}
