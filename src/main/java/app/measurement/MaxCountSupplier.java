/*
 * Singleton supplier returning LimitConfig's maxCount flag, cast to int and boxed, on each call.
 */
package app.measurement;

import java.util.List;

import app.measurement2.LimitConfig;

public final class MaxCountSupplier implements ValueSupplier {
    public static final MaxCountSupplier INSTANCE = new MaxCountSupplier();

    @Override
    public final Object get() {
        List flags = ConfigDefaults.flags;
        return (int)LimitConfig.INSTANCE.flags().maxCount();
    }
}
