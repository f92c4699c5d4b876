/*
 * Holds a single ContextClient, set once at construction.
 */
package app.ads;

public final class ContextClientHolder {
    public final ContextClient client;

    public ContextClientHolder(ContextClient client) {
        this.client = client;
    }
}
