package app.ads;

/**
 * The adapter state the ad's listeners follow; null until update.
 */
public final class AdListeners {
    public Object adapterState;

    // The ad's listeners now follow this adapter state.
    public final void update(Object adapterState) {
        this.adapterState = adapterState;
    }
}
