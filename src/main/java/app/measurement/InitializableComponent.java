/*
 * Component base with one-time initialization counted on the core: construction bumps
 * core.pendingCount, and a successful initialize bumps the active count.
 */
package app.measurement;

public abstract class InitializableComponent extends AppComponent {
    public boolean initialized;

    public abstract boolean onInitialize();

    public InitializableComponent(MeasurementCore core) {
        super(core);
        this.core.pendingCount++;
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
        // A false return from onInitialize is what marks this component initialized. A true return
        // leaves it uninitialized, so initialize can be called again.
        if (!onInitialize()) {
            this.core.incrementActiveCount();
            this.initialized = true;
        }
    }
}
