package app.ads;

import com.google.android.gms.ads.internal.client.zzl;
import com.google.android.gms.ads.internal.client.zzw;
import com.google.common.util.concurrent.FluentFuture;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

public final class AdLoadingTask implements AdLoader {
    public final AdLoader delegate;
    public final AdLoader factory;
    public final AdLoaderConfig config;
    public final String adUnitId;
    public final Executor executor;
    @GuardedBy("this")
    public AdComponent cachedAd;

    public AdLoadingTask(NetworkAdLoader delegate, CacheAdLoader factory, AdLoaderConfig config, String adUnitId, AdExecutor executor) {
        this.delegate = delegate;
        this.factory = factory;
        this.config = config;
        this.adUnitId = adUnitId;
        this.executor = executor;
    }

    public final ListenableFuture onPreloadResult(PreloadResult result, LoadParams params) {
        AdComponent component = result.component;
        synchronized (this) {
            this.cachedAd = component;
        }
        if (result.cachedResult != null) {
            if (component.getAdapterState() != null) {
                result.cachedResult.listeners.update(result.component.getAdapterState());
            }
            return Futures.immediateFuture(result.cachedResult);
        }
        // No cached result: load over the network with the received response info
        component.getRequestState().response = result.responseInfo;
        return ((NetworkAdLoader) this.delegate).load(params, null, result.component);
    }

    @Override
    public final ListenableFuture loadAd(LoadParams params, BuilderFactory baseData) {
        ListenableFuture result;
        synchronized (this) {
            AdComponentBuilder adBuilder = baseData.createBuilder(params.requestInfo);
            adBuilder.setAdUnitModule(new AdUnitModule(this.adUnitId));
            AdComponent ad = (AdComponent) adBuilder.build();
            ad.getTargeting();
            ad.getTargeting();
            final zzl adInfo = ad.getTargeting().request;
            if (adInfo.zzs != null || adInfo.zzx != null) {
                this.cachedAd = ad;
                result = ((NetworkAdLoader) this.delegate).load(params, baseData, ad);
            } else {
                final AdTargeting targeting = ad.getTargeting();
                zzl request = targeting.request;
                String str = targeting.adUnitId;
                zzw options = targeting.options;
                PreloadRequest preloadRequest = new PreloadRequest(baseData, params, request, str, this.executor, options, null);
                result = Futures.transformAsync(FluentFuture.from(((CacheAdLoader) this.factory).load(params, baseData, ad)), new PreloadCallback(this, params, preloadRequest, baseData, ad), this.executor);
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
