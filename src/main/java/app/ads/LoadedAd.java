package app.ads;

public final class LoadedAd {
    public final AdComponent component;
    public final LoadParams request;
    public final AdListeners listeners = new AdListeners();

    public LoadedAd(AdComponent component, LoadParams request) {
        this.component = component;
        this.request = request;
    }
}
