// Stand-in for Google Mobile Ads (not served by any registry): the preload cache. What was
// preloaded for an ad unit (a LoadedAd, or only the AdResponseInfo of one) is answered once.
package app.ads;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.HashMap;
import java.util.Map;

public class CacheAdLoader implements AdLoader {
    public final Map<String, Object> preloaded = new HashMap<>();
    public AdComponent latest;

    public synchronized ListenableFuture load(LoadParams params, BuilderFactory factory, AdComponent component) {
        this.latest = component;
        Object preload = this.preloaded.remove(component.getTargeting().adUnitId);
        return Futures.immediateFuture(new PreloadResult(component,
                preload instanceof LoadedAd ? (LoadedAd) preload : null,
                preload instanceof AdResponseInfo ? (AdResponseInfo) preload : null));
    }

    @Override
    public ListenableFuture loadAd(LoadParams params, BuilderFactory factory) {
        return load(params, factory, (AdComponent) factory.createBuilder(params.requestInfo).build());
    }

    @Override
    public Object getLatest() {
        return this.latest;
    }
}
