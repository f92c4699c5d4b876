/*
 * Component with a one-time initialize step. The constructor increments the handler's retryCount2.
 * initialize then runs onInitialize, increments retryCount, and sets the flag. If onInitialize
 * throws, the flag stays false and retryCount is left unchanged.
 */
package app.measurement;

public abstract class InitializableHandlerComponent
        extends ComponentBase {
    public boolean initialized;

    public InitializableHandlerComponent(AnalyticsEventHandler eventHandler) {
        super(eventHandler);
        eventHandler.retryCount2++;
    }

    public final void ensureInitialized() {
        if (!this.initialized)
            throw new IllegalStateException("Not initialized");
    }

    public final void initialize() {
        if (this.initialized)
            throw new IllegalStateException("Can't initialize twice");
        this.onInitialize();
        this.service.retryCount++;
        this.initialized = true;
    }

    public abstract void onInitialize();

    /** Work on a component runs on the measurement worker thread. */
    public final void checkOnWorkerThread() {
        // checkInitialized delegates here, so it flushes the task executor and does not read
        // initialized; ensureInitialized is the method that throws.
        this.core.getTaskExecutor().flush();
    }

    public final void checkInitialized() {
        checkOnWorkerThread();
    }
}
