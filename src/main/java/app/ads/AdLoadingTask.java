/*
 * Builds an ad component for each load request and then either hands it straight to the network
 * loader or first asks the cache loader, continuing in a PreloadCallback on the executor. The most
 * recently stored component sits in cachedAd, and getLatest returns it. Every read and write of
 * cachedAd happens inside synchronized(this). onPreloadResult takes a PreloadResult: it returns
 * its cached result as an already-completed future, or falls back to a network load with the
 * result's response info.
 */
package app.ads;

import com.google.android.gms.ads.internal.client.zzl;
import com.google.android.gms.ads.internal.client.zzw;
import com.google.common.util.concurrent.FluentFuture;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

public final class AdLoadingTask implements AdLoader {
    public final AdLoader networkLoader;
    public final AdLoader cacheLoader;
    public final AdLoaderConfig config;
    public final String adUnitId;
    public final Executor executor;
    /**
     * Written in loadAd's network branch and in onPreloadResult, so it may hold a component whose
     * load has not finished.
     */
    @GuardedBy("this")
    public AdComponent cachedAd;

    public AdLoadingTask(NetworkAdLoader networkLoader, CacheAdLoader cacheLoader, AdLoaderConfig config, String adUnitId, AdExecutor executor) {
        this.networkLoader = networkLoader;
        this.cacheLoader = cacheLoader;
        this.config = config;
        this.adUnitId = adUnitId;
        this.executor = executor;
    }

    public final ListenableFuture onPreloadResult(PreloadResult result, LoadParams params) {
        AdComponent component = result.component;
        synchronized (this) {
            this.cachedAd = component;
        }
        // With a cached result the network is skipped; listeners get the component's adapter state
        // first, and a null state leaves them untouched.
        if (result.cachedResult != null) {
            if (component.getAdapterState() != null) {
                result.cachedResult.listeners.update(result.component.getAdapterState());
            }
            return Futures.immediateFuture(result.cachedResult);
        }
        // No cached result: load over the network with the received response info
        component.getRequestState().response = result.responseInfo;
        // The network load here gets a null factory, unlike the direct network path in loadAd.
        return ((NetworkAdLoader) this.networkLoader).load(params, null, result.component);
    }

    @Override
    public final ListenableFuture loadAd(LoadParams params, BuilderFactory factory) {
        ListenableFuture result;
        synchronized (this) {
            AdComponentBuilder adBuilder = factory.createBuilder(params.requestInfo);
            adBuilder.setAdUnitModule(new AdUnitModule(this.adUnitId));
            AdComponent ad = (AdComponent) adBuilder.build();
            final zzl requestParcel = ad.getTargeting().request;
            // A non-null zzs or zzx on the built request bypasses the cache, and cachedAd is set
            // before the network load starts.
            if (requestParcel.zzs != null || requestParcel.zzx != null) {
                this.cachedAd = ad;
                result = ((NetworkAdLoader) this.networkLoader).load(params, factory, ad);
            } else {
                // The cache path does not set cachedAd here; it is only updated later, in
                // onPreloadResult.
                final AdTargeting targeting = ad.getTargeting();
                zzl request = targeting.request;
                String targetAdUnitId = targeting.adUnitId;
                zzw options = targeting.options;
                // The request, ad unit id and options taken from the targeting are stored with the
                // factory, params and executor.
                PreloadRequest preloadRequest = new PreloadRequest(factory, params, request, targetAdUnitId, this.executor, options, null);
                // The cache loader's future is chained asynchronously, so the returned future
                // completes with whatever PreloadCallback produces, run on this.executor.
                result = Futures.transformAsync(FluentFuture.from(((CacheAdLoader) this.cacheLoader).load(params, factory, ad)), new PreloadCallback(this, params, preloadRequest, factory, ad), this.executor);
            }
        }
        return result;
    }

    @Override
    public final Object getLatest() {
        synchronized (this) {
            return this.cachedAd;
        }
    }
}
