package app.ads;

/**
 * The ad's targeting, its request state and the adapter state. The same RequestState instance is
 * handed to every caller.
 */
public final class AdComponent {
    public final AdTargeting targeting;
    public final RequestState requestState = new RequestState();
    // Set by the adapter that serves the component's ads; null until then.
    public Object adapterState;

    public AdComponent(AdTargeting targeting) {
        this.targeting = targeting;
    }

    public final AdTargeting getTargeting() {
        return this.targeting;
    }

    public final Object getAdapterState() {
        return this.adapterState;
    }

    public final RequestState getRequestState() {
        return this.requestState;
    }
}
