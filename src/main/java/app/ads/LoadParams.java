package app.ads;

public final class LoadParams {
    // The request's targeting; its ad unit comes from the loader.
    public final AdTargeting requestInfo;

    /**
     * Keeps the given targeting reference as is, with no copy.
     */
    public LoadParams(AdTargeting requestInfo) {
        this.requestInfo = requestInfo;
    }
}
