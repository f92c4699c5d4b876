package prefs;

// How preferences are stored.
public final class StorageMode {
    public enum Type {
        PRIVATE
    }
}
