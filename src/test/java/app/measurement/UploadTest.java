/*
 * Runs the scheduled upload job and the remote config fetch against a local CollectionServer, then
 * checks what reaches it and what stays in the database. Setup starts the server once for the
 * class, resets its config and rebuilds the core and handler singletons. It also registers a flag
 * provider that rewrites the configured addresses to the server's port, so uploads and config
 * requests go to it. Work is pushed onto the handler's task executor and waited for. The upload
 * job is started the way the system starts a due job, and the test then waits until the server has
 * counted the expected requests. Config text given to the server or the cache drives the
 * blacklist, audience filter and EES program checks.
 */
package app.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import app.measurement2.AudienceMembership;
import app.measurement2.BundleMessage;
import app.measurement2.FilterTimestampBuilder;
import app.measurement2.FilterTimestamp;
import app.measurement2.FilterResults;
import app.measurement2.FilterResultsBuilder;
import app.measurement2.EventMessage;
import app.measurement2.UriFactory;
import collectionserver.CollectionServer;
import com.google.android.gms.measurement.AppMeasurementJobService;
import com.google.android.gms.measurement.AppMeasurementService;
import flags.FlagProvider;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import proto.RemoteConfig;

/**
 * The upload pass and the config fetch against the collection server stand-in, as the scheduled
 * job runs them; the config's blacklist, audiences and EES program.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * Shared across tests, so it starts only once. Its received lists grow over the whole run, so
     * tests compare against sizes taken before they act.
     */
    private static CollectionServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private MeasurementServiceProxy service;
    private AppRegistration registration;

    /** The flag provider stand-in, with the server's addresses at the test server's port. */
    public static final class Flags extends FlagProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Reads the flag rows from the real provider and copies them into a new cursor with
            // key and value columns.
            Cursor rows = super.query(uri, projection, selection, args, order);
            MatrixCursor cursor = new MatrixCursor(new String[] {"key", "value"});
            while (rows.moveToNext()) {
                // Each value containing :8765 is pointed at the test server's port; other values
                // pass through unchanged.
                cursor.addRow(new Object[] {rows.getString(0), rows.getString(1).replace(":8765", ":" + server.getPort())});
            }
            rows.close();
            return cursor;
        }
    }

    @Before
    public void start() throws Exception {
        if (server == null) {
            // Port 0 lets the server pick a free port, which the flag provider then reads.
            server = CollectionServer.start(0);
        }
        // Clears any config an earlier test served, so each test starts without one.
        server.serveConfig(null);
        // Verbose logging for the FA tag lets the EES test find the runtime's log line in
        // ShadowLog.
        ShadowLog.setLoggable("FA", Log.VERBOSE);
        MeasurementCore.instance = null;
        AnalyticsEventHandler.instance = null;
        // The flag provider is installed under UriFactory's authority before the service is bound.
        Robolectric.buildContentProvider(Flags.class).create(UriFactory.getUri().getAuthority());
        AppMeasurementService bound = Robolectric.buildService(AppMeasurementService.class).create().get();
        service = new MeasurementServiceProxy(bound.onBind(new Intent()));
        long versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        registration = new AppRegistration(app.getPackageName(), "1:42:android:7f", "1.0", null, 74029L, 0L, null, true,
            false, versionCode, null, 0L, 0L, 0, true, false, null, null, 0L, null, "G1", "", null, null);
    }

    private static AnalyticsEventHandler handler() {
        return AnalyticsEventHandler.instance;
    }

    private static Object onWorker(Callable<Object> task) throws Exception {
        // Waits at most ten seconds. get throws a TimeoutException on expiry and wraps a failure
        // of the task in an ExecutionException.
        return handler().getTaskExecutor().submit(task).get(10, TimeUnit.SECONDS);
    }

    private void startSession() throws Exception {
        service.startSession(registration);
        // The empty task is waited for so that the session work queued before it on the executor
        // has run.
        onWorker(() -> null);
        // As when the app's client connects to the app's own measurement service.
        MeasurementCore.instance.getConnectionManager().serviceUsed = Boolean.FALSE;
    }

    private void logEvent(String name) throws Exception {
        service.logEvent(new Invocation(name, new BundleHolder(new Bundle()), "app", System.currentTimeMillis()), registration);
        // Waiting on an empty task lets the stored event be counted right after.
        onWorker(() -> null);
    }

    private static long count(String sql) throws Exception {
        // The query runs on the worker, in order with the handler's writes.
        return (Long) onWorker(() -> handler().database.queryLong(sql, null));
    }

    private static int requests() {
        // Config requests and upload statuses both count, so one job pass can add several.
        return server.getConfigRequests().size() + server.getUploadStatuses().size();
    }

    /** Runs the pending upload job as Android runs a due job; waits for its requests to finish. */
    private static void runUploadJob(int newRequests) throws Exception {
        // The target is taken before the job starts, so requests counted by earlier tests or steps
        // cannot satisfy it.
        int expectedRequests = requests() + newRequests;
        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        // Takes the first pending job; the tests rely on the upload job being the one scheduled.
        JobInfo job = jobs.getAllPendingJobs().get(0);
        AppMeasurementJobService jobService = Robolectric.buildService(AppMeasurementJobService.class).create().get();
        // Calls onStartJob directly with the job's id and extras, as the system would for a due
        // job.
        jobService.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null));
        awaitRequests(expectedRequests);
    }

    /** Waits until the server has answered that many requests and the worker has taken the answers. */
    private static void awaitRequests(int expectedRequests) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        // Polls every 20 ms for up to ten seconds. On timeout it goes on and leaves the outcome to
        // the test's assertions.
        while (requests() < expectedRequests && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        // The extra pause and the empty worker task give the worker time to handle the last answer
        // after the server has counted it.
        Thread.sleep(300);
        onWorker(() -> null);
    }

    private void fetchConfig(AppMetadata metadata) throws Exception {
        int expected = requests() + 1;
        onWorker(() -> {
            // fetchConfig runs on the worker, and the wait then covers the one config request it
            // sends.
            handler().fetchConfig(metadata);
            return null;
        });
        awaitRequests(expected);
    }

    private static List<String> names(BundleMessage bundle) {
        List<String> names = new ArrayList<>();
        for (EventMessage event : bundle.getEventsList()) {
            names.add(event.getName());
        }
        return names;
    }

    private void store(String config) throws Exception {
        // The config text is parsed by the server's reader and stored as encoded bytes, as if the
        // server had returned it.
        byte[] bytes = CollectionServer.readConfig(new ByteArrayInputStream(config.getBytes("UTF-8"))).toByteArray();
        onWorker(() -> {
            handler().configCache.storeRemoteConfig(app.getPackageName(), null, null, bytes);
            return null;
        });
    }

    @Test
    public void theUploadJobSendsTheAppsBundleAndEmptiesTheQueue() throws Exception {
        // Only bundles received after this point belong to this test, since the server is shared.
        int before = server.getReceived().size();
        startSession();
        logEvent("level_up");
        runUploadJob(2);
        List<String> events = new ArrayList<>();
        for (BundleMessage bundle : server.getReceived().subList(before, server.getReceived().size())) {
            assertEquals(app.getPackageName(), bundle.getAppId());
            events.addAll(names(bundle));
        }
        // The session's first-open event and the logged event must both arrive, in any of the
        // received bundles.
        assertTrue(events.containsAll(java.util.Arrays.asList("_f", "level_up")));
        // A successful upload leaves neither queued bundles nor raw events behind.
        assertEquals(0, count("select count(1) from queue"));
        assertEquals(0, count("select count(1) from raw_events"));
    }

    @Test
    public void aServerErrorKeepsTheBundleQueuedAndBacksOff() throws Exception {
        startSession();
        // The next upload is answered with status 503, so the bundle is not accepted.
        server.failNextUpload(503);
        int received = server.getReceived().size();
        runUploadJob(2);
        // No bundle is added to the server's received list.
        assertEquals(received, server.getReceived().size());
        assertTrue(count("select count(1) from queue") > 0);
        // IS NOT also counts rows whose retry_count is null, so every queued row must show exactly
        // one retry.
        assertEquals(0, count("select count(1) from queue where retry_count is not 1"));
        // The failed upload must leave both timers of adIdProvider above zero.
        assertTrue(handler().adIdProvider.lastTimer.get() > 0);
        assertTrue(handler().adIdProvider.secondaryTimer.get() > 0);
        // The job stays scheduled for a later attempt.
        assertFalse(((JobScheduler) app.getSystemService(JobScheduler.class)).getAllPendingJobs().isEmpty());
    }

    @Test
    public void configFetchStoresRevalidatesAndTreatsNotFoundAsEmpty() throws Exception {
        startSession();
        // The app's metadata is read on the worker after the session has stored it.
        AppMetadata metadata = (AppMetadata) onWorker(() -> handler().database.getAppMetadata(app.getPackageName()));
        int first = server.getConfigRequests().size();
        fetchConfig(metadata);
        // The server logs each config request as its status and path, so the first one must be a
        // 200 for this app id.
        assertTrue(server.getConfigRequests().get(first).startsWith("200 /config/app/1:42:android:7f"));
        RemoteConfigStore store = handler().configCache;
        assertNotNull(onWorker(() -> store.getParsedConfig(app.getPackageName())));
        // A 200 answer records a last-modified time and an ETag for the package, in memory and in
        // the apps row.
        assertNotNull(store.lastModifiedTimes.get(app.getPackageName()));
        assertNotNull(store.eTags.get(app.getPackageName()));
        assertEquals(1, count("select count(1) from apps where remote_config is not null and e_tag is not null"));
        fetchConfig(metadata);
        // The second fetch gets 304, and the parsed config is still there afterwards.
        assertTrue(server.getConfigRequests().get(first + 1).startsWith("304 "));
        assertNotNull(onWorker(() -> store.getParsedConfig(app.getPackageName())));
        // Drops the config from the in-memory map and from the database, so the next result can
        // only come from the 404 fetch.
        onWorker(() -> {
            store.parsedConfigs.remove(app.getPackageName());
            handler().database.getWritableDatabase().execSQL("update apps set remote_config = null");
            return null;
        });
        server.failNextConfig(404);
        fetchConfig(metadata);
        // A 404 gives an empty default config rather than none.
        assertEquals(RemoteConfig.getDefaultInstance(), onWorker(() -> store.getParsedConfig(app.getPackageName())));
    }

    @Test
    public void aBlacklistedEventIsNotStored() throws Exception {
        startSession();
        // The config blacklists level_up, and the upload job fetches it before any events are
        // logged.
        server.serveConfig("blacklist level_up\n");
        runUploadJob(2);
        logEvent("level_up");
        logEvent("level_down");
        // The blacklisted event is dropped while the other one is stored.
        assertEquals(0, count("select count(1) from raw_events where name = 'level_up'"));
        assertEquals(1, count("select count(1) from raw_events where name = 'level_down'"));
    }

    @Test
    public void stringAndNumericAudienceFiltersAreEvaluatedInTheUpload() throws Exception {
        service.setUserProperty(new ConsentState(System.currentTimeMillis(), "gold", "tier", "app"), registration);
        startSession();
        // Each line gives an audience id, a filter id, the property name, the match and its
        // operand. Filter n sets bit 1<<n, so filter 1 is bit 2 and filter 2 is bit 4.
        server.serveConfig("audience 7 property 1 tier begins_with go\naudience 8 property 2 _fot less_than 1\n");
        runUploadJob(2);
        // Both filters are stored, one row each.
        assertEquals(2, count("select count(1) from property_filters"));
        BundleMessage bundle = server.getReceived().get(server.getReceived().size() - 1);
        boolean tierMatched = false;
        boolean fotMatched = true;
        for (AudienceMembership audience : bundle.getAudienceMembershipsList()) {
            // Reads the first word of the current results, or 0 when there is none.
            long bits = audience.getCurrentData().getCurrentResultsCount() == 0 ? 0 : audience.getCurrentData().getCurrentResults().iterator().next();
            // gold begins with go, so filter 1 of audience 7 matches.
            tierMatched |= audience.getAudienceId() == 7 && (bits & 2) != 0;
            // Stays true only if every audience 8 entry has bit 4 set, or if audience 8 is absent.
            // The assert below therefore needs audience 8 present, with _fot not below 1.
            fotMatched &= audience.getAudienceId() != 8 || (bits & 4) != 0;
        }
        assertTrue(tierMatched);
        assertFalse(fotMatched);
        // One filter value row per audience, 7 and 8.
        assertEquals(2, count("select count(1) from audience_filter_values"));
    }

    @Test
    public void anAudienceThatFailedOnOnePropertyIsSkippedAndTheOthersAreStillEvaluated() throws Exception {
        service.setUserProperty(new ConsentState(System.currentTimeMillis(), "gold", "tier", "app"), registration);
        startSession();
        // Audience 3's filter ids are invalid (over 256), so it fails on the first property it meets.
        server.serveConfig("audience 3 property 300 tier equals gold\naudience 3 property 301 _fot greater_than 0\n"
            + "audience 7 property 1 tier begins_with go\naudience 7 property 2 _fot greater_than 0\n");
        runUploadJob(2);
        BundleMessage bundle = server.getReceived().get(server.getReceived().size() - 1);
        long bits = 0;
        for (AudienceMembership audience : bundle.getAudienceMembershipsList()) {
            // Audience 3 must be left out of the bundle entirely.
            assertTrue(audience.getAudienceId() != 3);
            if (audience.getAudienceId() == 7) {
                bits = audience.getCurrentData().getCurrentResults().iterator().next();
            }
        }
        // 6 is bits 2 and 4, so both filters of audience 7 still matched after audience 3 failed.
        assertEquals(6, bits & 6);
    }

    @Test
    public void aSessionStartDropsTheTimestampsOfSessionScopedFilters() throws Exception {
        startSession();
        runUploadJob(2);
        String appId = app.getPackageName();
        FilterResultsBuilder results = FilterResults.newBuilder();
        // 2|4|8 marks filters 1, 2 and 3 as matched. The builder's instance is edited directly
        // before build.
        FilterResults.addAllCurrentResults((FilterResults) results.instance, Arrays.asList(2L | 4L | 8L));
        List<FilterTimestamp> stamps = new ArrayList<>();
        for (int filterId : new int[] {2, 1, 3}) {
            FilterTimestampBuilder stamp = FilterTimestamp.newBuilder();
            FilterTimestamp.setFilterId((FilterTimestamp) stamp.instance, filterId);
            // Every filter gets timestamp 5, listed in the order 2, 1, 3.
            FilterTimestamp.setTimestamp((FilterTimestamp) stamp.instance, 5L);
            stamps.add((FilterTimestamp) stamp.build());
        }
        FilterResults.addAllFilterTimestamps((FilterResults) results.instance, stamps);
        byte[] stored = results.build().toByteArray();
        onWorker(() -> {
            SQLiteDatabase db = handler().database.getWritableDatabase();
            for (int filterId : new int[] {2, 3}) {
                // Filters 2 and 3 of audience 9 are stored as session scoped; filter 1 has no row.
                db.execSQL("insert into property_filters (app_id, audience_id, filter_id, property_name, session_scoped, data)"
                    + " values (?, 9, ?, 'unset', 1, ?)", new Object[] {appId, filterId, new byte[0]});
            }
            // The stored results become audience 9's current data, next to the filter rows.
            db.execSQL("insert into audience_filter_values (app_id, audience_id, current_results) values (?, 9, ?)",
                new Object[] {appId, stored});
            return null;
        });
        // _s is the session start event that the test name refers to.
        logEvent("_s");
        runUploadJob(2);
        BundleMessage bundle = server.getReceived().get(server.getReceived().size() - 1);
        List<Integer> kept = new ArrayList<>();
        for (AudienceMembership audience : bundle.getAudienceMembershipsList()) {
            if (audience.getAudienceId() == 9) {
                for (FilterTimestamp stamp : audience.getCurrentData().getFilterTimestampsList()) {
                    kept.add(stamp.getFilterId());
                }
            }
        }
        // Only filter 1, which has no session-scoped row, keeps its timestamp.
        assertEquals(Arrays.asList(1), kept);
    }

    @Test
    public void anEesProgramLoadsWithItsBindingsAndAFailingOneKeepsThePrevious() throws Exception {
        startSession();
        // The program logs ADD(2, 3) and the greeting setting, expected as 5 hello in the log.
        store("setting greeting hello\nees internal.logger(ADD(2, 3), AND(true, internal.remoteConfig.getValue(\"greeting\")))\n");
        // The loaded runtime is kept per package in eesRuntimes.
        Object runtime = onWorker(() -> handler().configCache.eesRuntimes.map.get(app.getPackageName()));
        assertNotNull(runtime);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("EES log") && log.msg.contains("5 hello")));
        // This program fails to load, so the previous runtime must stay in place.
        store("ees NOT(1, 2)\n");
        assertEquals(runtime, onWorker(() -> handler().configCache.eesRuntimes.map.get(app.getPackageName())));
        // A config without an ees line removes the package's runtime.
        store("version 2\n");
        assertNull(onWorker(() -> handler().configCache.eesRuntimes.map.get(app.getPackageName())));
    }
}
