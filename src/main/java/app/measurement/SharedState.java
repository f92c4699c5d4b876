package app.measurement;

import app.shared.Sentinel;

/**
 * The settings holder of the measurement core that was built last.
 */
public final class SharedState {
    /**
     * Volatile, so a core built on one thread is visible to other threads without locking.
     */
    public static volatile Sentinel sentinel;
}
