package app.measurement2;

public final class FlagsSupplier implements Supplier {
    public static final FlagsSupplier INSTANCE = new FlagsSupplier();
    public final Supplier supplier;

    public FlagsSupplier() {
        SettingsSource source = new SettingsSource();
        ProviderDelegate delegate = new ProviderDelegate(source);
        Supplier memoized = androidx.activity.COZ_2.AUZ(delegate);
        this.supplier = memoized;
    }

    @Override
    public final Object get() {
        return (SettingsHandler) this.supplier.get();
    }
}
