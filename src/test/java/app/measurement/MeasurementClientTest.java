/*
 * End-to-end tests of the measurement client under Robolectric. Each test clears the singletons,
 * binds the real measurement service, and starts a core. It then drives the host API, the
 * analytics service or the app's activities, and reads back what the service stored in its
 * database. Work moves between the core's worker executor and the main looper, so tests call
 * settle or idleFor after each action before asserting.
 */
package app.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import app.measurement2.BundleWaiter;
import app.measurement2.ExecutionContext;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.securevpn.connectip.kiwi_vpn.activity.ChooseServerActivity;
import com.securevpn.connectip.kiwi_vpn.activity.MainActivity;
import com.securevpn.connectip.kiwi_vpn.activity.SplashScreen;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import unified.vpn.sdk.lg;
import unified.vpn.sdk.li;
import unified.vpn.sdk.og;

/** The measurement client's jobs, from the public API or the app's screens to the bound service's database. */
@RunWith(RobolectricTestRunner.class)
public class MeasurementClientTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set fresh for each test in start, together with the host taken from it.
     */
    private MeasurementCore core;
    private MeasurementHost host;

    @Before
    public void start() throws Exception {
        // One core and one service handler per process; each test is a new process.
        MeasurementCore.instance = null;
        // Both singletons are cleared so the core and the bound service are built again instead of
        // reusing the previous test's objects.
        AnalyticsEventHandler.instance = null;
        // Registered before initialize so any bind the core makes while starting up is answered.
        AndroidServices.bindMeasurementService(app);
        core = MeasurementCore.initialize(app, null, null);
        host = core.getHost();
        settle();
    }

    /** Lets the worker and the main looper (binder connections, due timers) run what is pending. */
    private void settle() throws Exception {
        // Several alternating rounds let work that moves back and forth between the worker and the
        // main looper finish; each round drains the worker first.
        for (int i = 0; i < 4; i++) {
            // An empty task returns only after the worker reaches it, so everything queued before
            // it has run.
            onWorker(() -> null);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Object onWorker(java.util.concurrent.Callable<Object> task) throws Exception {
        // The five-second bound makes a stuck worker fail the test with a timeout rather than hang
        // it.
        return core.getTaskExecutor().submit(task).get(5, TimeUnit.SECONDS);
    }

    private void idleFor(long seconds) throws Exception {
        // Advances the main looper's clock so delayed posts such as timers fire, then settles
        // again for the work they queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    /**
     * Filters the stored rows on their "event" key and keeps their storage order.
     */
    private List<TreeMap<String, Object>> events(String name) {
        List<TreeMap<String, Object>> found = new ArrayList<>();
        for (TreeMap<String, Object> event : AndroidServices.storedEvents(app)) {
            if (name.equals(event.get("event"))) {
                found.add(event);
            }
        }
        return found;
    }

    /** The launcher's way in: the splash screen logs in, then is paused for the main screen. */
    private ActivityController<MainActivity> launch(Bundle savedState) throws Exception {
        // The state is put back to IDLE and failNext cleared before each launch so every launch
        // starts from the same setup.
        lg.aux().Aux().state = li.IDLE;
        og.failNext = null;
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        settle();
        // Pausing the splash screen before the main screen is built, and stopping it afterwards,
        // follows the order Android uses when one activity replaces another.
        splash.pause();
        // With a saved state the main screen is created as if restored, which lets a test hand it
        // screen data.
        ActivityController<MainActivity> main = savedState == null
                ? Robolectric.buildActivity(MainActivity.class).setup() : Robolectric.buildActivity(MainActivity.class).setup(savedState);
        splash.stop();
        return main;
    }

    private Bundle bundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    @Test
    public void screenViewsFollowTheAppsScreensAndPausingFlushesEngagement() throws Exception {
        ActivityController<MainActivity> main = launch(null);
        // The two seconds spent on the main screen become its engagement time once it pauses.
        idleFor(2);
        main.pause();
        ActivityController<ChooseServerActivity> chooser = Robolectric.buildActivity(ChooseServerActivity.class).setup();
        main.stop();
        idleFor(3);
        chooser.pause();
        main.restart().resume();
        chooser.stop();
        settle();

        // This single run expects one _f, one _s and four _vs events.
        assertEquals(1, events("_f").size());
        List<TreeMap<String, Object>> views = events("_vs");
        assertEquals(4, views.size());
        // The splash screen's view is removed, so indices 0 to 2 are the main screen, the chooser,
        // and the return to the main screen.
        assertEquals("SplashScreen", views.remove(0).get("_sc"));
        assertEquals("MainActivity", views.get(0).get("_sc"));
        assertEquals("SplashScreen", views.get(0).get("_pc"));
        assertEquals("ChooseServerActivity", views.get(1).get("_sc"));
        assertEquals("MainActivity", views.get(1).get("_pc"));
        // The chooser's previous id is the main screen's id, and the return to the main screen
        // reuses that id, so a resumed activity keeps its screen id.
        assertEquals(views.get(0).get("_si"), views.get(1).get("_pi"));
        assertEquals("MainActivity", views.get(2).get("_sc"));
        assertEquals("ChooseServerActivity", views.get(2).get("_pc"));
        assertEquals(views.get(0).get("_si"), views.get(2).get("_si"));
        List<TreeMap<String, Object>> engagement = events("_e");
        assertEquals(2, engagement.size());
        assertEquals("MainActivity", engagement.get(0).get("_sc"));
        // Engagement time is in milliseconds; dividing by 1000 gives the whole seconds the looper
        // was idled, 2 and then 3.
        assertEquals(2, (Long) engagement.get(0).get("_et") / 1000);
        assertEquals("ChooseServerActivity", engagement.get(1).get("_sc"));
        assertEquals(3, (Long) engagement.get(1).get("_et") / 1000);
        assertEquals(1, events("_s").size());
    }

    @Test
    public void loggedEventsReachTheServiceAndInvalidNamesAreRefused() throws Exception {
        final List<String> heard = new ArrayList<>();
        // The listener records origin/name for every event the host passes on, so it shows which
        // names were accepted.
        host.registerEventListener((timestamp, params, name, origin) -> heard.add(origin + "/" + name));
        Bundle params = bundle("country", "de");
        params.putLong("servers", 8L);
        host.logEvent("app", "server_chosen", params);
        // A name starting with a digit and one starting with an underscore are both refused and
        // never stored.
        host.logEvent("app", "1 bad name", params);
        host.logEvent("app", "_reserved", params);
        settle();
        List<TreeMap<String, Object>> events = AndroidServices.storedEvents(app);
        // The valid event is expected to be the last stored row, since the refused ones are never
        // written.
        Map<String, Object> logged = events.get(events.size() - 1);
        assertEquals("server_chosen", logged.get("event"));
        assertEquals("de", logged.get("country"));
        // A long bundle value comes back as a Long through the integer branch of storedEvents.
        assertEquals(8L, logged.get("servers"));
        // The origin passed to logEvent is stored as the _o parameter.
        assertEquals("app", logged.get("_o"));
        assertTrue(events("1 bad name").isEmpty());
        assertTrue(events("_reserved").isEmpty());
        assertEquals("[app/server_chosen]", heard.toString());
    }

    @Test
    public void userPropertiesAreSetReadAndClearedAndLongNamesRefused() throws Exception {
        host.setUserProperty("app", "favorite_country", "de");
        // This name has more than 24 characters, so it is refused, and an _err event records it
        // cut to 24 characters followed by "...".
        host.setUserProperty("app", "a_name_longer_than_24_chars", "x");
        settle();
        // The query with an empty second argument returns the one stored property.
        List properties = host.getUserProperties("app", "", false);
        assertEquals(1, properties.size());
        assertEquals("favorite_country", ((ConsentState) properties.get(0)).name);
        assertEquals("de", ((ConsentState) properties.get(0)).getValue());
        assertEquals("a_name_longer_than_24_ch...", events("_err").get(0).get("_ev"));

        // The callback form of the same query, through the in-process analytics service.
        BundleWaiter waiter = new BundleWaiter();
        // The same property comes back through the analytics service as a bundle keyed by property
        // name.
        new AppMeasurementDynamiteService(app).getUserProperties("fav", "app", false, waiter);
        assertEquals("de", waiter.waitForBundle(5000).getString("favorite_country"));

        // A null value clears the property, so the next query is empty.
        host.setUserProperty("app", "favorite_country", null);
        settle();
        assertTrue(host.getUserProperties("app", "", false).isEmpty());
    }

    @Test
    public void conditionalPropertiesAreSetAndRead() throws Exception {
        ConditionalPropertyParcel property = new ConditionalPropertyParcel();
        property.origin = "app";
        // The ConsentState argument order puts "tier" as the name and "gold" as the value, with
        // origin app.
        property.value = new ConsentState(System.currentTimeMillis(), "gold", "tier", "app");
        property.triggerEventName = "server_chosen";
        property.triggerTimeout = 60000L;
        property.timeToLive = 3600000L;
        host.setConditionalUserProperty(property);
        settle();
        List properties = host.getConditionalUserProperties("app", "");
        assertEquals(1, properties.size());
        assertEquals("tier", ((ConditionalPropertyParcel) properties.get(0)).value.name);
        // The app id was never set on the property, yet the stored copy carries the package name.
        assertEquals(app.getPackageName(), ((ConditionalPropertyParcel) properties.get(0)).appId);
        assertEquals("", host.getStringSetting());
    }

    @Test
    public void deniedConsentWithholdsTheAppInstanceIdAndSessionsEndAfterTheTimeout() throws Exception {
        // Logging one event first makes the host cache an app instance id.
        host.logEvent("app", "connect", null);
        settle();
        assertNotNull(host.cachedAppInstanceId.get());
        host.setConsentFromBundle(bundle("analytics_storage", "denied"));
        settle();
        assertNotNull("with a google app id only the developer's consent counts", host.cachedAppInstanceId.get());
        // Denial through setConsent clears the cached id, and granting consent again brings an id
        // back.
        host.setConsent(bundle("analytics_storage", "denied"));
        settle();
        assertNull(host.cachedAppInstanceId.get());
        host.setConsent(bundle("analytics_storage", "granted"));
        settle();
        assertNotNull(host.cachedAppInstanceId.get());

        // The one-second timeout is shorter than the two seconds idled while paused, so the resume
        // starts a second _s session event.
        host.setSessionTimeoutDuration(1000L);
        ActivityController<MainActivity> main = launch(null);
        settle();
        main.pause();
        idleFor(2);
        // The timeout set through the host reaches the preference store once the worker has run.
        assertEquals(1000L, core.getPreferenceStore().sessionTimeout.get());
        main.resume();
        settle();
        assertEquals(2, events("_s").size());
    }

    @Test
    public void theAnalyticsServiceAnswersThroughBundleWaiters() throws Exception {
        Bundle saved = new Bundle();
        Bundle screen = new Bundle();
        screen.putLong("id", 42L);
        saved.putBundle("com.google.app_measurement.screen_service", screen);
        // A saved bundle under the screen service key holding id 42 lets the restored activity
        // take screen id 42.
        ActivityController<MainActivity> main = launch(saved);
        ExecutionContext api = new ExecutionContext(app);
        // The created callback is given the same saved bundle, from which the screen tracker takes
        // the id checked below.
        api.activityOwner.onActivityCreated(main.get(), saved);
        settle();
        assertEquals(42L, core.getScreenTracker().getScreenForActivity(main.get()).id);
        assertEquals("1:42:android:7f", api.getGmpAppId());
        // Both clients report the same cached app instance id, the one the host holds.
        assertEquals(host.cachedAppInstanceId.get(), api.getCachedAppInstanceId());
        assertNotEquals(0L, api.generateEventId());
        assertEquals("MainActivity", api.getCurrentScreenClass());
        assertNull(api.getCurrentScreenName());
        api.beginAdUnitExposure("banner");
        // Five seconds between begin and end become 5000 in _aut on the _aue event, with the unit
        // name under _aui.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        api.endAdUnitExposure("banner");
        settle();
        assertEquals("banner", events("_aue").get(0).get("_aui"));
        assertEquals(5000L, events("_aue").get(0).get("_aut"));

        BundleWaiter bytes = new BundleWaiter();
        // The event goes through the in-process analytics service with the package name as app id,
        // and the answer arrives in the waiter.
        new AppMeasurementDynamiteService(app).logEventAndBundle(new Invocation("server_chosen",
                new BundleHolder(bundle("country", "de")), "app", System.currentTimeMillis()), app.getPackageName(), bytes);
        assertTrue(bytes.waitForBundle(5000).getByteArray("r").length > 0);
    }

    @Test
    public void theConnectionIsDroppedWhenIdleAndMadeAgainOnTheNextCall() throws Exception {
        host.logEvent("app", "connect", null);
        settle();
        final ConnectionManager manager = core.getConnectionManager();
        assertTrue((Boolean) onWorker(() -> manager.isConnected()));
        // Whole seconds of the inactivity delay plus one, for example 60000 ms gives 61 seconds,
        // always idles past the delay, so the idle disconnect has fired.
        idleFor(ConnectionManager.INACTIVITY_DELAY_MS / 1000 + 1);
        assertEquals(false, onWorker(() -> manager.isConnected()));
        // The next call after the drop reconnects, and its event is still stored exactly once.
        host.logEvent("app", "after_idle", null);
        settle();
        assertTrue((Boolean) onWorker(() -> manager.isConnected()));
        assertEquals(1, events("after_idle").size());
    }
}
