package app.measurement;

/**
 * One screen as the screen tracker sees it: name, class name and id, whether the app set it
 * itself, the app's timestamp for it, and whether its engagement time is still to be flushed.
 */
public final class ScreenRecord {
    public final String name;
    public final String className;
    public final long id;
    public final boolean fromApp;
    public final long timestamp;
    /**
     * Every record starts out still to be flushed.
     */
    public boolean pendingFlush = true;

    public ScreenRecord(String name, String className, long id) {
        // A screen the tracker found by itself has fromApp false and timestamp 0.
        this(name, className, id, false, 0L);
    }

    public ScreenRecord(String name, String className, long id, boolean fromApp, long timestamp) {
        this.name = name;
        this.className = className;
        this.id = id;
        this.fromApp = fromApp;
        this.timestamp = timestamp;
    }
}
