/*
 * Checks how AdLoadingTask chooses between its network and cache loaders for the ad unit "unit-1".
 * Each test puts a preload into the cache loader's preloaded map, loads through the task, and then
 * sees which loader recorded the latest component and what the task reports as its latest. A
 * direct executor runs the task's work on the test thread, so calling get() on the returned future
 * does not wait on another thread.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.executor.DirectExecutor;
import com.google.android.gms.ads.internal.client.zzl;
import com.google.android.gms.ads.internal.client.zzw;

import org.junit.Test;

public class AdLoadingTaskTest {
    private final NetworkAdLoader network = new NetworkAdLoader();
    private final CacheAdLoader cache = new CacheAdLoader();
    /**
     * The task is built for "unit-1", and the cache's preloaded map is keyed by that same id.
     */
    private final AdLoadingTask task = new AdLoadingTask(network, cache, new AdLoaderConfig(), "unit-1", DirectExecutor.INSTANCE);

    private LoadedAd load(zzl request) throws Exception {
        // The targeting is given a null ad unit id, and the first test expects the component to
        // carry the task's own "unit-1" in its place.
        return (LoadedAd) task.loadAd(new LoadParams(new AdTargeting(request, null, new zzw())), new BuilderFactory()).get();
    }

    @Test
    public void requestWithZzsBypassesTheCache() throws Exception {
        zzl request = new zzl();
        // A request with zzs set skips the cache even though a preload waits for the unit, so only
        // the network loader records a component and the cache loader's latest stays null.
        request.zzs = "set";
        cache.preloaded.put("unit-1", new AdResponseInfo());
        LoadedAd ad = load(request);
        assertSame(network.latest, ad.component);
        assertSame(request, ad.component.getTargeting().request);
        assertEquals("unit-1", ad.component.getTargeting().adUnitId);
        assertSame(ad.component, task.getLatest());
        assertNull(cache.latest);
    }

    @Test
    public void cachedPreloadIsAnsweredAtOnce() throws Exception {
        // When a finished ad is preloaded, the task returns that same object and never calls the
        // network loader.
        LoadedAd preloaded = new LoadedAd(null);
        cache.preloaded.put("unit-1", preloaded);
        assertSame(preloaded, load(new zzl()));
        assertNull(network.latest);
        assertSame(cache.latest, task.getLatest());

        AdComponent component = new AdComponent(null);
        component.adapterState = "adapter";
        // A later preload result carrying a component copies that component's adapterState onto
        // the listeners of the ad that was already returned.
        task.onPreloadResult(new PreloadResult(component, preloaded, null), null);
        assertEquals("adapter", preloaded.listeners.adapterState);
    }

    @Test
    public void cacheMissLoadsWithThePreloadsResponseInfo() throws Exception {
        AdResponseInfo info = new AdResponseInfo();
        // The preload here is response info, not a finished ad, so the returned component comes
        // from both loaders and carries that info as its request state's response.
        cache.preloaded.put("unit-1", info);
        LoadedAd ad = load(new zzl());
        assertSame(cache.latest, ad.component);
        assertSame(network.latest, ad.component);
        assertSame(info, ad.component.getRequestState().response);
        assertSame(ad.component, task.getLatest());
    }
}
