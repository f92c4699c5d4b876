/*
 * Six flags are built in the static block through one FlagFactory, and two more, zzb and zzd, each
 * through a factory of its own. Each getter calls get and unboxes the result. get returns a value
 * already cached in FlagOverrides if there is one. Otherwise it reads the provider row, parses it
 * and caches the result, falling back to the declared default.
 */
package app.measurement2;

/**
 * The limit flags of the flag provider.
 */
public final class LimitFlags {
    public static final BooleanFlagBuilder ENABLED;
    public static final LongFlagBuilder MAX_COUNT;
    public static final LongFlagBuilder MAX_ENTRIES;
    public static final LongFlagBuilder MAX_LENGTH;
    public static final LongFlagBuilder MAX_SIZE;
    public static final LongFlagBuilder MAX_ITEMS;

    static {
        // A row that fails to parse caches null, so the default (100 for max_count, for example)
        // is returned until FlagObserver clears the cache.
        FlagFactory factory = new FlagFactory(UriFactory.getUri(), false, true);
        ENABLED = factory.createBooleanFlag("measurement.limits.enabled", false);
        MAX_COUNT = factory.createLongFlag("measurement.limits.max_count", 100L);
        MAX_ENTRIES = factory.createLongFlag("measurement.limits.max_entries", 100L);
        MAX_LENGTH = factory.createLongFlag("measurement.limits.max_length", 100L);
        MAX_SIZE = factory.createLongFlag("measurement.limits.max_size", 100L);
        MAX_ITEMS = factory.createLongFlag("measurement.limits.max_items", 100L);
    }

    public final boolean isEnabled() {
        return (Boolean) ENABLED.get();
    }

    public final long maxCount() {
        return (Long) MAX_COUNT.get();
    }

    public final long maxEntries() {
        return (Long) MAX_ENTRIES.get();
    }

    public final long maxLength() {
        return (Long) MAX_LENGTH.get();
    }

    public final long maxSize() {
        return (Long) MAX_SIZE.get();
    }

    public final long maxItems() {
        return (Long) MAX_ITEMS.get();
    }

    // Two more flags, read under these short names by the suppliers x25519.X25519Util (zzb) and
    // x25519.AndroidUtil (zzd).
    public static final LongFlagBuilder ZZB = new FlagFactory(UriFactory.getUri(), false, true)
            .createLongFlag("measurement.limits.zzb", 100L);
    public static final BooleanFlagBuilder ZZD = new FlagFactory(UriFactory.getUri(), false, true)
            .createBooleanFlag("measurement.limits.zzd", false);

    public final long zzb() {
        return (Long) ZZB.get();
    }

    public final boolean zzd() {
        return (Boolean) ZZD.get();
    }
}
