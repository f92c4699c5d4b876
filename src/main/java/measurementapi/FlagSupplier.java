/*
 * Shares one RolloutFlag through a single instance and hands it out as a Gate.
 */
package measurementapi;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

import app.measurement2.Gate;
import app.measurement2.RolloutFlag;

/**
 * Holder of the feature-rollout flag, created on first use.
 */
public final class FlagSupplier {
    public static final FlagSupplier INSTANCE = new FlagSupplier();
    /**
     * The RolloutFlag is built together with this field; memoize then returns that same object on
     * every get.
     */
    public final Supplier supplier = Suppliers.memoize(Suppliers.ofInstance(new RolloutFlag()));

    public final Gate getFlags() {
        return (Gate) supplier.get();
    }
}
