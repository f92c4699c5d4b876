/*
 * Holds what a preload yields: the component, the cached loaded ad and the response info, fixed
 * once built.
 */
package app.ads;

public final class PreloadResult {
    public final AdComponent component;
    public final LoadedAd cachedResult;
    public final AdResponseInfo responseInfo;

    public PreloadResult(AdComponent component, LoadedAd cachedResult, AdResponseInfo responseInfo) {
        this.component = component;
        this.cachedResult = cachedResult;
        this.responseInfo = responseInfo;
    }
}
