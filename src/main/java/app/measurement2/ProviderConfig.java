package app.measurement2;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

/**
 * Holder of the provider flags, created on first use.
 */
public final class ProviderConfig {
    public static final ProviderConfig INSTANCE = new ProviderConfig();
    /**
     * ProviderFlags is built with this holder; get always returns that object.
     */
    public final Supplier supplier = Suppliers.memoize(Suppliers.ofInstance(new ProviderFlags()));
}
