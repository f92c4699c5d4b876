/*
 * Runnable that stores a session timeout in the preference store and then logs the same value at
 * debug level.
 */
package app.measurement;

public final class SessionTimeoutTask
        implements Runnable {
    public final MeasurementHost owner;
    public final long timeoutMillis;

    @Override
    public final void run() {
        this.owner
            .core.getPreferenceStore()
                .sessionTimeout.set(this.timeoutMillis);
        // Logging comes after the store, so the message reports a value that has already been
        // saved.
        this.owner
            .core.getLogger().debugLogger.logMessage("Session timeout duration set", this.timeoutMillis);
    }

    public SessionTimeoutTask(MeasurementHost owner, long timeoutMillis) {
        this.owner = owner;
        this.timeoutMillis = timeoutMillis;
    }
}
