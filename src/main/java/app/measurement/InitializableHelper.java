/*
 * Same one-time initialization scheme as InitializableComponent: the constructor raises the core's
 * pending count, and initialize raises the active count.
 */
package app.measurement;

public abstract class InitializableHelper extends AppComponent {
    public boolean initialized;

    public abstract boolean onInitialize();

    public InitializableHelper(MeasurementCore core) {
        super(core);
        core.pendingCount++;
    }

    public final void checkInitialized() {
        if (!this.initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public final void initialize() {
        if (this.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        // Only a false result from onInitialize sets initialized; true leaves it false.
        if (!onInitialize()) {
            this.core.incrementActiveCount();
            this.initialized = true;
        }
    }
}
