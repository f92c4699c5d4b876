/*
 * A single factory whose get() picks what to build from kind, reading source as a different type
 * in each case.
 */
package app.ads;

public final class ProviderFactory implements InstanceFactory {
    public final int kind;
    public final Object source;

    public ProviderFactory(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object get() {
        // kind selects which dependency is built from source
        switch (kind) {
            // Kind 0 reads the two modules of a ContextClientProvider and wraps a fresh
            // ContextClient in a ContextClientHolder.
            case 0:
                ContextClientProvider provider = (ContextClientProvider) source;
                return new ContextClientHolder(new ContextClient(((ContextModule) provider.contextProvider).getContext(),
                                       ((TargetingModule) provider.targetingProvider).getTargeting().adUnitId));
            // Kind 1 builds a ConfigurationListener around a ConfigurationWrapper of the module's
            // current configuration.
            case 1:
                return new ConfigurationListener(new ConfigurationWrapper(((ConfigurationModule) ((ConfigurationListenerProvider) source).configurationSource).getConfiguration()));
            // Any other kind, including negatives, treats source as a ResponseHolder; a source of
            // another type throws ClassCastException.
            default:
                return ((ResponseHolder) source).value;
        }
    }
}
