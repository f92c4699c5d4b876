/*
 * Tests MeasurementCore start-up and the helpers it owns, under Robolectric. The tests cover
 * creating the singleton from the splash screen, and how init extras, manifest metadata and saved
 * preferences map to a collection state. They also cover when network access is allowed, the
 * worker's task order and timed waits, flag lookup through a content provider, and deferred
 * referrer storage. Each test clears the singleton first and waits on the worker so start-up has
 * finished before it asserts.
 */
package app.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.util.Log;
import app.measurement2.InitParams;
import app.measurement2.UriFactory;
import com.securevpn.connectip.kiwi_vpn.activity.SplashScreen;
import flags.FlagProvider;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MeasurementCoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        // One core per process; each test is a new process.
        MeasurementCore.instance = null;
    }

    /** Starts a core with the given init extras and waits for its start-up on the worker. */
    private MeasurementCore start(String appId, Bundle extras) throws Exception {
        // With neither an app id nor extras, initialize gets null params, the plain start-up path.
        InitParams params = extras == null && appId == null ? null
                : new InitParams(0L, 0L, true, null, "app", appId, extras, null);
        MeasurementCore core = MeasurementCore.initialize(app, params, null);
        // The empty task returns only after the start-up work queued on the worker before it.
        onWorker(core, () -> null);
        return core;
    }

    private static Object onWorker(MeasurementCore core, java.util.concurrent.Callable<Object> task) throws Exception {
        return core.getTaskExecutor().submit(task).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void theSplashScreenStartsTheCore() throws Exception {
        // Setting up the splash screen alone creates the core singleton over the application
        // context.
        Robolectric.buildActivity(SplashScreen.class).setup();
        MeasurementCore core = MeasurementCore.instance;
        assertSame(app, core.getContext());
        onWorker(core, () -> null);
        assertTrue(core.initialized);
        // Application keeps registered lifecycle callbacks in this private list, so reading it
        // shows whether the host's callback was registered.
        List callbacks = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
        assertTrue(callbacks.contains(core.getHost().activityCallback));
        assertEquals("FA", core.getLogger().getLogTag());
        // A second splash screen reuses the existing core instead of creating another.
        Robolectric.buildActivity(SplashScreen.class).setup();
        assertSame(core, MeasurementCore.instance);
    }

    private static Bundle extras(String key, boolean value) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(key, value);
        return bundle;
    }

    private int collectionState(Bundle extras) throws Exception {
        // Cleared here so each call starts a fresh core that sees the given extras and the current
        // metadata and preferences.
        MeasurementCore.instance = null;
        MeasurementCore core = start(null, extras);
        return (Integer) onWorker(core, () -> core.getCollectionState());
    }

    @Test
    public void collectionGates() throws Exception {
        assertEquals(0, collectionState(null));
        assertEquals(2, collectionState(extras("measurementDeactivated", true)));
        assertEquals(5, collectionState(extras("measurementEnabled", false)));
        assertEquals(7, collectionState(extras("dataCollectionDefaultEnabled", false)));

        Bundle metaData = new Bundle();
        metaData.putBoolean("firebase_analytics_collection_enabled", false);
        // The metadata bundle is changed in place, so every later core in this test sees each
        // edit.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        // Metadata that disables collection gives 4 even when the extras enable measurement.
        assertEquals(4, collectionState(extras("measurementEnabled", true)));
        // A stored measurement_enabled true outranks the metadata and gives 0, while a stored
        // false gives 3.
        app.getSharedPreferences("app.measurement.prefs", 0).edit().putBoolean("measurement_enabled", true).commit();
        assertEquals(0, collectionState(null));
        app.getSharedPreferences("app.measurement.prefs", 0).edit().putBoolean("measurement_enabled", false).commit();
        assertEquals(3, collectionState(null));
        // Adding deactivated to the same metadata outranks the stored flag and gives 1.
        metaData.putBoolean("firebase_analytics_collection_deactivated", true);
        assertEquals(1, collectionState(null));
    }

    @Test
    public void networkAccessNeedsTheReceiverTheServiceAndAValidAppId() throws Exception {
        // The manifest declares both; without them there is no network access.
        shadowOf(app.getPackageManager()).removeReceiver(new ComponentName(app, EventSender.RECEIVER));
        shadowOf(app.getPackageManager()).removeService(new ComponentName(app, EventSender.SERVICE));
        // Even an app id of the expected form gets no network access while both components are
        // missing.
        MeasurementCore core = start("1:42:android:7f", null);
        assertFalse((Boolean) onWorker(core, () -> core.hasNetworkAccess()));

        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(new ComponentName(app, EventSender.RECEIVER));
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(new ComponentName(app, EventSender.SERVICE));
        MeasurementCore.instance = null;
        // With both components back, a fresh core with the same id has network access.
        MeasurementCore withComponents = start("1:42:android:7f", null);
        assertTrue((Boolean) onWorker(withComponents, () -> withComponents.hasNetworkAccess()));

        MeasurementCore.instance = null;
        // A malformed app id blocks network access although both components are present.
        MeasurementCore badId = start("not an id", null);
        assertFalse((Boolean) onWorker(badId, () -> badId.hasNetworkAccess()));
    }

    @Test
    public void theWorkerRunsFrontTasksFirstThenInOrder() throws Exception {
        MeasurementCore core = start(null, null);
        TaskExecutor executor = core.getTaskExecutor();
        CountDownLatch release = new CountDownLatch(1);
        List<String> ran = Collections.synchronizedList(new ArrayList<>());
        // The first task holds the worker on the latch, so the next three queue up behind it.
        executor.postToWorker(() -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        executor.postToWorker(() -> ran.add("a"));
        executor.postToWorker(() -> ran.add("b"));
        // Posted last but run first, because front posts go ahead of queued tasks while the others
        // keep their posting order.
        executor.postToWorkerFront(() -> ran.add("front"));
        release.countDown();
        // Returns once the queue has drained behind the released task.
        onWorker(core, () -> null);
        assertEquals(List.of("front", "a", "b"), ran);
    }

    @Test
    public void waitForResultTimesOutWhenNothingAnswers() throws Exception {
        MeasurementCore core = start(null, null);
        TaskExecutor executor = core.getTaskExecutor();
        AtomicReference<Object> answered = new AtomicReference<>();
        // The callback sets the value and notifies while holding the reference's monitor, which
        // wakes the wait, and the value is returned.
        assertEquals("yes", executor.waitForResult(answered, 5000, "an answer", () -> {
            synchronized (answered) {
                answered.set("yes");
                answered.notify();
            }
        }));
        AtomicReference<Object> silent = new AtomicReference<>();
        ShadowLog.clear();
        // With no answer inside the 50 limit, the call returns null and logs a warning naming what
        // it waited for.
        assertNull(executor.waitForResult(silent, 50, "silence", () -> { }));
        assertTrue(ShadowLog.getLogsForTag("FA").stream()
                .anyMatch(item -> item.type == Log.WARN && item.msg.equals("Timed out waiting for silence")));
    }

    @Test
    public void aFlagComesFromTheProvider() throws Exception {
        // FlagProvider is registered at the authority of UriFactory's uri so the core reads flag
        // values from it.
        Robolectric.buildContentProvider(FlagProvider.class).create(UriFactory.getUri().getAuthority());
        start(null, null);
        // The provider's value replaces the https default that the next test sees without it.
        assertEquals("http", ConfigDefaults.scheme.get(null));
        assertEquals(65536, ConfigDefaults.batchByteLimit.get(null));
    }

    @Test
    public void withoutTheProviderAFlagHasItsDefault() throws Exception {
        start(null, null);
        assertEquals("https", ConfigDefaults.scheme.get(null));
    }

    @Test
    public void aReferrerIsStoredOnlyWhileCollectionIsDisabledAndWaitsTheUploadInterval() throws Exception {
        Bundle campaign = new Bundle();
        campaign.putString("utm_source", "mail");
        // While collection is enabled the referrer is not stored.
        MeasurementCore enabled = start(null, null);
        onWorker(enabled, () -> { new ReferrerHelper(enabled).storeReferrer(campaign, ""); return null; });
        assertFalse(app.getSharedPreferences("app.measurement.prefs", 0).contains("deferred_referrer"));

        MeasurementCore.instance = null;
        MeasurementCore core = start(null, extras("measurementEnabled", false));
        ReferrerHelper referrer = new ReferrerHelper(core);
        onWorker(core, () -> { referrer.storeReferrer(campaign, ""); return null; });
        // The stored form is "auto?" followed by the campaign keys as query parameters.
        assertEquals("auto?utm_source=mail", app.getSharedPreferences("app.measurement.prefs", 0).getString("deferred_referrer", null));
        assertTrue(referrer.hasReferrer());
        // A freshly stored referrer is not yet due for upload.
        assertFalse(referrer.isTimeToUpload());
        // Backdating referrerTime by one hour plus one millisecond makes the referrer due.
        core.getPreferenceStore().referrerTime.set(System.currentTimeMillis() - 3600001L);
        assertTrue(referrer.isTimeToUpload());
    }
}
