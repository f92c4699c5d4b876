package app.measurement;

/** Holds the handler whose database a DeferredQuery reads. */
public final class DeferredOwner {
    /**
     * The handler is shared, so queries see its current database.
     */
    public final AnalyticsEventHandler component;

    public DeferredOwner(AnalyticsEventHandler component) {
        this.component = component;
    }
}
