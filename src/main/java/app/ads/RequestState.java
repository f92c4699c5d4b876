package app.ads;

/**
 * Mutable and shared: AdComponent hands out the one instance it holds.
 */
public final class RequestState {
    // Response info of a preload to render instead of requesting a new one; null for none.
    public AdResponseInfo response;
}
