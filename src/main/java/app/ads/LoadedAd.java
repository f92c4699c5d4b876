/*
 * An ad component paired with its own new set of listeners.
 */
package app.ads;

public final class LoadedAd {
    public final AdComponent component;
    public final AdListeners listeners = new AdListeners();

    public LoadedAd(AdComponent component) {
        this.component = component;
    }
}
