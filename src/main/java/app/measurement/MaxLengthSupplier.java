/*
 * Singleton supplier returning LimitConfig's maxLength flag, cast to int and boxed, on every call.
 */
package app.measurement;

import java.util.List;

import app.measurement2.LimitConfig;

public final class MaxLengthSupplier implements ValueSupplier {
    public static final MaxLengthSupplier INSTANCE = new MaxLengthSupplier();

    @Override
    public final Object get() {
        List flags = ConfigDefaults.flags;
        return (int)LimitConfig.INSTANCE.flags().maxLength();
    }
}
