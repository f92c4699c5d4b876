/*
 * Process-wide supplier whose single instance is built in the static block. Its delegate memoizes
 * a supplier of one Factory created in the constructor, so every get returns that same factory
 * object.
 */
package app.measurement2;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class SharedProvider implements Supplier {
    public static final SharedProvider INSTANCE;
    public final Supplier delegate;

    public SharedProvider() {
        Factory factory = new Factory();
        Supplier provider = Suppliers.ofInstance(factory);
        delegate = Suppliers.memoize(provider);
    }

    static {
        SharedProvider instance = new SharedProvider();
        INSTANCE = instance;
    }

    @Override
    public final BooleanFlag get() {
        // The cast requires the Factory to be a BooleanFlag; otherwise get throws
        // ClassCastException.
        return (BooleanFlag) this.delegate.get();
    }
}
