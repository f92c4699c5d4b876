/*
 * Singleton supplier returning LimitConfig's maxEntries flag, cast to int and boxed, on every
 * call.
 */
package app.measurement;

import java.util.List;

import app.measurement2.LimitConfig;

public final class MaxEntriesSupplier implements ValueSupplier {
    public static final MaxEntriesSupplier INSTANCE = new MaxEntriesSupplier();

    @Override
    public final Object get() {
        List flags = ConfigDefaults.flags;
        return (int)LimitConfig.INSTANCE.flags().maxEntries();
    }
}
