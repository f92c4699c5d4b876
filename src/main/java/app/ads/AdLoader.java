/*
 * Starts an ad load as a future from parameters and a builder factory.
 */
package app.ads;

import com.google.common.util.concurrent.ListenableFuture;

public interface AdLoader {
    ListenableFuture loadAd(LoadParams params, BuilderFactory factory);

    Object getLatest();
}
