package app.measurement;

/** An event the core keeps back until the app is next opened (key and time); an app open resets it. */
public final class PendingEvent {
    public String pendingKey;
    public long pendingTime;

    public final void reset() {
        // Both fields are cleared together so a key never stays with a stale time.
        pendingKey = null;
        pendingTime = 0L;
    }
}
