/*
 * Drives the measurement service end to end through its binder, as the app's client would. Each
 * call goes through MeasurementServiceProxy to the bound AppMeasurementService. Results are read
 * back through the same proxy or straight from the handler's SQLite database. Setup resets the
 * shared core and handler singletons, binds a fresh service and builds a registration for the
 * test's own package. Reads that follow writes call queryUserProperties first, so stored rows are
 * checked only after the earlier calls were handled.
 */
package app.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.google.android.gms.measurement.AppMeasurementService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.measurement2.BatchMessage;
import app.measurement2.EventParam;
import app.measurement2.EventMessage;

/** The measurement service as the app's client calls it: proxy, binder stub, service, handler, database. */
@RunWith(RobolectricTestRunner.class)
public class MeasurementServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MeasurementServiceProxy service;
    private AppRegistration app1;

    @Before
    public void bind() throws Exception {
        // One core and one handler per process: each test starts them anew, as a new process would.
        MeasurementCore.instance = null;
        AnalyticsEventHandler.instance = null;
        // create() runs the service's onCreate before onBind hands out the binder that the proxy
        // wraps.
        AppMeasurementService bound = Robolectric.buildService(AppMeasurementService.class).create().get();
        service = new MeasurementServiceProxy(bound.onBind(new Intent()));
        app1 = registration("G1");
    }

    private AppRegistration registration(String consent) throws Exception {
        // The version code is read from the installed package so the registration matches what the
        // package manager reports for this app.
        long versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        // Only the consent string varies between registrations; the app instance id test passes
        // other values through it.
        return new AppRegistration(app.getPackageName(), "1:42:android:7f", "1.0", null, 74029L, 0L, null, true,
            false, versionCode, null, 0L, 0L, 0, true, false, null, null, 0L, null, consent, "", null, null);
    }

    /** Names of the app's stored raw events, once the worker has run what was sent before. */
    private List<String> rawEvents() {
        // The result is discarded; the call only serves to order this read after the calls sent
        // before it.
        service.queryUserProperties(null, null, true, app1);
        List<String> names = new ArrayList<>();
        // Rows are read in insertion order, and only those of this app's package.
        Cursor c = db().rawQuery("select name from raw_events where app_id=? order by rowid", new String[]{app.getPackageName()});
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        return names;
    }

    private static android.database.sqlite.SQLiteDatabase db() {
        // Uses the static handler instance, which setup clears, so the database read belongs to
        // the current test.
        return AnalyticsEventHandler.instance.database.getWritableDatabase();
    }

    private ConsentState property(String name) {
        // Fetches all of the app's properties and returns the first one with a matching name, or
        // null when none matches. The property objects come back untyped and are cast to
        // ConsentState.
        for (Object p : service.queryUserProperties(null, null, true, app1)) {
            if (((ConsentState) p).name.equals(name)) {
                return (ConsentState) p;
            }
        }
        return null;
    }

    @Test
    public void firstOpenIsStoredOnce() {
        service.startSession(app1);
        service.endSession(app1);
        List<String> events = rawEvents();
        // Starting and ending one session must leave exactly one first-open event, not one per
        // call.
        assertEquals(1, events.stream().filter("_f"::equals).count());
        // The first-open time is kept as a user property beside the event.
        assertNotNull(property("_fot"));
    }

    @Test
    public void anEventIsStoredWithItsParams() throws Exception {
        Bundle params = new Bundle();
        params.putLong("level", 5L);
        service.logEvent(new Invocation("level_up", new BundleHolder(params), "app", System.currentTimeMillis()), app1);
        assertTrue(rawEvents().contains("level_up"));
        Cursor c = db().rawQuery("select data from raw_events where name='level_up'", null);
        c.moveToFirst();
        // The data column holds an encoded EventMessage, so the params are checked after parsing
        // it back.
        EventMessage event = (EventMessage) ProtoTextFormatter.parseFrom(EventMessage.newBuilder(), c.getBlob(0)).build();
        c.close();
        EventParam level = null;
        for (EventParam param : event.getItems()) {
            // Keeps the last param named level; level stays null when none is found.
            level = "level".equals(param.getName()) ? param : level;
        }
        assertEquals(5L, level.getLongValue());
    }

    @Test
    public void aUserPropertyIsSetThenRemoved() {
        service.setUserProperty(new ConsentState(System.currentTimeMillis(), "gold", "tier", "app"), app1);
        assertEquals("gold", property("tier").value);
        // Setting a null value removes the property instead of storing a null.
        service.setUserProperty(new ConsentState(System.currentTimeMillis(), null, "tier", "app"), app1);
        assertNull(property("tier"));
        // A session id also stores the next session number.
        service.setUserProperty(new ConsentState(System.currentTimeMillis(), 1234L, "_sid", "auto"), app1);
        // The first session id gives session number 1.
        assertEquals(1L, property("_sno").value);
    }

    @Test
    public void anInvalidPropertyNameLogsAnErrorEventAndIsNotStored() {
        service.startSession(app1);
        // The name contains a space and an exclamation mark and is refused; nothing is stored
        // under it.
        service.setUserProperty(new ConsentState(System.currentTimeMillis(), "x", "bad name!", "app"), app1);
        assertNull(property("bad name!"));
        // The error event is logged by a task the refused call posted.
        assertTrue(rawEvents().contains("_err"));
    }

    @Test
    public void aConditionalPropertyWithoutTriggerIsActiveAtOnce() {
        ConditionalPropertyParcel conditional = new ConditionalPropertyParcel();
        conditional.origin = "app";
        conditional.creationTime = System.currentTimeMillis();
        conditional.value = new ConsentState(conditional.creationTime, "yes", "promo", "app");
        // Without a trigger event name the property takes effect as soon as it is set.
        service.setConditionalProperty(conditional, app1);
        // The stored conditional property comes back with its value and with its active flag set.
        List stored = service.queryConditionalProperties(null, null, app1);
        assertEquals(1, stored.size());
        ConditionalPropertyParcel read = (ConditionalPropertyParcel) stored.get(0);
        assertEquals("promo", read.value.name);
        assertTrue(read.active);
        assertEquals("yes", property("promo").value);
    }

    @Test
    public void aConditionalPropertyWaitsForItsTriggerEvent() {
        ConditionalPropertyParcel conditional = new ConditionalPropertyParcel();
        conditional.origin = "app";
        conditional.creationTime = System.currentTimeMillis();
        conditional.triggerEventName = "purchase_done";
        conditional.triggerTimeout = 60000L;
        conditional.value = new ConsentState(conditional.creationTime, 1L, "buyer", "app");
        service.setConditionalProperty(conditional, app1);
        // Until an event with the trigger name is logged, the property stays unset.
        assertNull(property("buyer"));
        service.logEvent(new Invocation("purchase_done", new BundleHolder(new Bundle()), "app", System.currentTimeMillis()), app1);
        // Logging the trigger event sets the value and marks the conditional property active.
        assertEquals(1L, property("buyer").value);
        assertTrue(((ConditionalPropertyParcel) service.queryConditionalProperties(null, null, app1).get(0)).active);
    }

    @Test
    public void deniedAnalyticsConsentHidesTheAppInstanceId() throws Exception {
        String id = service.getAppInstanceId(app1);
        assertNotNull(id);
        // The registration with G1-1 gets the same id as the default one, while G1-0 gets null,
        // the denied case the test is named for.
        assertEquals(id, service.getAppInstanceId(registration("G1-1")));
        assertNull(service.getAppInstanceId(registration("G1-0")));
    }

    @Test
    public void resetClearsTheAppsRows() {
        service.setUserProperty(new ConsentState(System.currentTimeMillis(), "gold", "tier", "app"), app1);
        service.logEvent(new Invocation("level_up", new BundleHolder(new Bundle()), "app", System.currentTimeMillis()), app1);
        assertTrue(rawEvents().contains("level_up"));
        // clearData removes both the raw events and the user properties of the app.
        service.clearData(app1);
        assertFalse(rawEvents().contains("level_up"));
        assertNull(property("tier"));
    }

    @Test
    public void defaultParamsJoinLaterEventsAndAnEventExports() throws Exception {
        Bundle defaults = new Bundle();
        defaults.putString("campaign", "spring");
        // The bundle sets default params that later events of the app carry, here campaign=spring.
        service.logBundle(defaults, app1);
        service.logEvent(new Invocation("open_menu", new BundleHolder(new Bundle()), "app", System.currentTimeMillis()), app1);
        assertTrue(rawEvents().contains("open_menu"));
        Cursor c = db().rawQuery("select data from raw_events where name='open_menu'", null);
        c.moveToFirst();
        EventMessage event = (EventMessage) ProtoTextFormatter.parseFrom(EventMessage.newBuilder(), c.getBlob(0)).build();
        c.close();
        boolean found = false;
        for (EventParam param : event.getItems()) {
            found |= "campaign".equals(param.getName()) && "spring".equals(param.getStringValue());
        }
        assertTrue(found);

        // exportData takes an Invocation with timestamp 1 and the package name. It returns an
        // encoded BatchMessage whose first bundle holds this app and the given event.
        byte[] exported = service.exportData(new Invocation("share", new BundleHolder(new Bundle()), "app", 1L), app.getPackageName());
        BatchMessage batch = (BatchMessage) ProtoTextFormatter.parseFrom(BatchMessage.newBuilder(), exported).build();
        assertEquals(app.getPackageName(), batch.getBundle(0).getAppId());
        assertEquals("share", batch.getBundle(0).getEvent(0).getName());
    }

    @Test
    public void aCallWithoutAppPackageIsRefused() {
        try {
            // An empty package name is rejected with a SecurityException; fail() makes the test
            // fail if the call returns.
            service.getConditionalProperties(null, "", null);
            fail();
        } catch (SecurityException e) {
            assertEquals("Measurement Service called without app package", e.getMessage());
        }
    }
}
