/*
 * Builds an ad component whose targeting keeps the request and options but takes its ad unit from
 * the module set last.
 */
package app.ads;

public final class AdComponentBuilder {
    public final AdTargeting requestInfo;
    public String adUnitId;

    public AdComponentBuilder(AdTargeting requestInfo) {
        this.requestInfo = requestInfo;
    }

    /**
     * Call before build; without it the built targeting carries a null ad unit id.
     */
    public final void setAdUnitModule(AdUnitModule module) {
        this.adUnitId = module.adUnitId;
    }

    // A component targeting the request with the module's ad unit.
    public final Object build() {
        return new AdComponent(new AdTargeting(this.requestInfo.request, this.adUnitId, this.requestInfo.options));
    }
}
