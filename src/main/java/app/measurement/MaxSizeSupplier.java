/*
 * Singleton supplier returning LimitConfig's maxSize flag, cast to int and boxed, on each call.
 */
package app.measurement;

import java.util.List;

import app.measurement2.LimitConfig;

public final class MaxSizeSupplier implements ValueSupplier {
    public static final MaxSizeSupplier INSTANCE = new MaxSizeSupplier();

    @Override
    public final Object get() {
        List flags = ConfigDefaults.flags;
        return (int)LimitConfig.INSTANCE.flags().maxSize();
    }
}
