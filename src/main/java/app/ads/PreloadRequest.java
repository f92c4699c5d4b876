package app.ads;

import com.google.android.gms.ads.internal.client.zzl;
import com.google.android.gms.ads.internal.client.zzw;

import java.util.concurrent.Executor;

// Handed to PreloadCallback with the cache load; nothing reads what it was built from.
public final class PreloadRequest {
    public PreloadRequest(BuilderFactory factory, LoadParams params, zzl request, String adUnitId, Executor executor, zzw options, Object extra) {
    }
}
