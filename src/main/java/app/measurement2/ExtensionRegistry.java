package app.measurement2;

/** Registry of the extensions known while parsing; one is shared, created on first use. */
public final class ExtensionRegistry {
    /**
     * volatile, so a registry set on one thread is seen by readers on other threads without
     * locking.
     */
    public static volatile ExtensionRegistry instance;
    public static final ExtensionRegistry fallback = new ExtensionRegistry();
}
