package app.ads;

import com.google.android.gms.ads.internal.client.zzl;
import com.google.android.gms.ads.internal.client.zzw;

import java.util.concurrent.Executor;

public final class PreloadRequest {
    public final BuilderFactory factory;
    public final LoadParams params;
    public final zzl request;
    public final String adUnitId;
    public final Executor executor;
    public final zzw options;
    public final Object extra;

    public PreloadRequest(BuilderFactory factory, LoadParams params, zzl request, String adUnitId, Executor executor, zzw options, Object extra) {
        this.factory = factory;
        this.params = params;
        this.request = request;
        this.adUnitId = adUnitId;
        this.executor = executor;
        this.options = options;
        this.extra = extra;
    }
}
