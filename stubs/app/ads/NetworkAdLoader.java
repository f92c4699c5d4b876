// Stand-in for Google Mobile Ads (not served by any registry): the network ad loader. There is no
// network: a load answers at once with an ad made from the component.
package app.ads;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

public class NetworkAdLoader implements AdLoader {
    public AdComponent latest;

    public ListenableFuture load(LoadParams params, BuilderFactory factory, AdComponent component) {
        this.latest = component;
        return Futures.immediateFuture(new LoadedAd(component));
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
