package app.shared;

/**
 * The measurement core's process-wide settings holder, published before any of its components.
 */
public final class Sentinel {
    public final Object value;

    public Sentinel(Object value) {
        // The object is stored as given, null included.
        this.value = value;
    }
}
