package app.measurement2;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

/**
 * Holder of the limit flags, created on first use.
 */
public final class LimitConfig {
    public static final LimitConfig INSTANCE = new LimitConfig();
    /**
     * LimitFlags is built when this holder is; get always returns that same object.
     */
    public final Supplier supplier = Suppliers.memoize(Suppliers.ofInstance(new LimitFlags()));

    public final LimitFlags flags() {
        return (LimitFlags) supplier.get();
    }
}
