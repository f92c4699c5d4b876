package app.measurement2;

/**
 * Marks a flag read that follows: the flags are loaded from their provider (once) beforehand.
 */
public final class Tracing {
    public static void trace() {
        // Only the loading counts; the supplied flags are not used here.
        FlagsSupplier.INSTANCE.get();
    }
}
