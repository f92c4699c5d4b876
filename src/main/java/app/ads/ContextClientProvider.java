/*
 * Builds a new ContextClient on each get() from the context module's context and the targeting's
 * ad unit id. The fields are typed as InstanceSource but cast back in get, which works because the
 * constructor only accepts the two module types.
 */
package app.ads;

public final class ContextClientProvider implements InstanceFactory {
    public final InstanceSource contextProvider;
    public final InstanceSource targetingProvider;

    public ContextClientProvider(ContextModule contextModule, TargetingModule targetingModule) {
        this.contextProvider = contextModule;
        this.targetingProvider = targetingModule;
    }

    @Override
    public final Object get() {
        return new ContextClient(((ContextModule) this.contextProvider).getContext(), ((TargetingModule) this.targetingProvider).getTargeting().adUnitId);
    }
}
