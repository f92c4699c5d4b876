/*
 * Holds one ad unit id, which AdComponentBuilder copies into its targeting.
 */
package app.ads;

public final class AdUnitModule {
    public final String adUnitId;

    public AdUnitModule(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
