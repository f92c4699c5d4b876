package prefs;

public final class StorageConfig {
    public static StorageMode.Type defaultMode = StorageMode.Type.PRIVATE;
}
