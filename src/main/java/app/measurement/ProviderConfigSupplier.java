/*
 * Singleton supplier that calls ProviderConfig's inner supplier, casts the result to ProviderFlags
 * and returns its value; any other result type throws ClassCastException.
 */
package app.measurement;

import java.util.List;

import app.measurement2.ProviderConfig;
import app.measurement2.ProviderFlags;

public final class ProviderConfigSupplier implements ValueSupplier {
    public static final ProviderConfigSupplier INSTANCE = new ProviderConfigSupplier();

    @Override
    public final Object get() {
        List flags = ConfigDefaults.flags;
        return ((ProviderFlags) ProviderConfig.INSTANCE.supplier.get()).value();
    }
}
