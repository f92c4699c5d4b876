/*
 * Checks that ProviderFactory picks what to build from its integer kind. Kind 0 wraps a context
 * client in a holder, kind 1 yields a configuration listener, and kind 2 hands back the object it
 * was given.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import com.google.android.gms.ads.internal.client.zzl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProviderFactoryTest {
    @Test
    public void eachKindBuildsItsDependency() {
        Context context = RuntimeEnvironment.getApplication();
        ContextClientProvider clients = new ContextClientProvider(new ContextModule(context), new TargetingModule(new AdTargeting(new zzl(), "unit-2", null)));
        // The client inside the holder carries the context module's context and the ad unit id
        // from the targeting module.
        ContextClient client = ((ContextClientHolder) new ProviderFactory(0, clients).get()).client;
        assertSame(context, client.context);
        assertEquals("unit-2", client.adUnitId);
        // Asked directly, the underlying provider gives a client with the same ad unit id.
        assertEquals("unit-2", ((ContextClient) clients.get()).adUnitId);

        Object configuration = new Object();
        ConfigurationListener listener = (ConfigurationListener) new ProviderFactory(1, new ConfigurationListenerProvider(new ConfigurationModule(configuration))).get();
        assertSame(configuration, listener.configuration.configuration);

        // Kind 2 returns the held response unchanged.
        assertEquals("response", new ProviderFactory(2, new ResponseHolder("response")).get());
    }
}
