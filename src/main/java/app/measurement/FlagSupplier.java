/*
 * Singleton supplier that returns, on each call, whether LimitConfig's flags report enabled.
 */
package app.measurement;

import java.util.List;

import app.measurement2.LimitConfig;

public final class FlagSupplier implements ValueSupplier {
    public static final FlagSupplier INSTANCE = new FlagSupplier();

    @Override
    public final Object get() {
        List flags = ConfigDefaults.flags;
        return LimitConfig.INSTANCE.flags().isEnabled();
    }
}
