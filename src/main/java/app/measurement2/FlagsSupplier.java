/*
 * Singleton Supplier that hands out one SettingsSource, created when the singleton is built, as a
 * SettingsHandler.
 */
package app.measurement2;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class FlagsSupplier implements Supplier {
    public static final FlagsSupplier INSTANCE = new FlagsSupplier();
    public final Supplier supplier;

    /**
     * ofInstance fixes a single SettingsSource, and memoize keeps returning it, so every get
     * yields the same object.
     */
    public FlagsSupplier() {
        SettingsSource source = new SettingsSource();
        Supplier delegate = Suppliers.ofInstance(source);
        Supplier memoized = Suppliers.memoize(delegate);
        this.supplier = memoized;
    }

    @Override
    public final Object get() {
        return (SettingsHandler) this.supplier.get();
    }
}
