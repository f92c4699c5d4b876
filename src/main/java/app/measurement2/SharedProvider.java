package app.measurement2;

public final class SharedProvider implements Provider {
    public static final SharedProvider INSTANCE;
    public final Provider delegate;

    public SharedProvider() {
        Factory factory = new Factory();
        ProviderDelegate provider = new ProviderDelegate(factory);
        delegate = androidx.activity.COZ_2.AUZ(provider);
    }

    static {
        SharedProvider instance = new SharedProvider();
        INSTANCE = instance;
    }

    @Override
    public final Result get() {
        return (Result) this.delegate.get();
    }
}
