/*
 * Test helper built on Robolectric's shadow application and package manager. It makes bindService
 * calls for the measurement service and the install-referrer service receive binders from real
 * service instances. It also reads the events the measurement service wrote to its SQLite database
 * back as sorted maps. The binding helpers must run before the code under test binds, and
 * storedEvents only after the service has written.
 */
package app.measurement;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import app.measurement2.EventParam;
import app.measurement2.EventMessage;
import app.measurement2.EventMessageBuilder;
import com.google.android.finsky.externalreferrer.GetInstallReferrerService;
import com.google.android.gms.measurement.AppMeasurementService;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import org.robolectric.Robolectric;

/**
 * Android's part for the services the app binds: each is created with Robolectric and its binder
 * handed to the app's connection. Also reads back what the measurement service stored.
 */
public final class AndroidServices {
    /** The app's own measurement service (declared in its manifest). */
    public static void bindMeasurementService(Application app) {
        // The component names the app's own service, so only an intent with this action and
        // component is answered with the binder below.
        Intent intent = new Intent("com.google.android.gms.measurement.START").setComponent(new ComponentName(app, EventSender.SERVICE));
        // The service is created before onBind, so the binder handed to the app comes from a
        // service that has run onCreate.
        IBinder binder = Robolectric.buildService(AppMeasurementService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
    }

    /** The Play Store (another app) with its install-referrer service; the stand-in has no referrer. */
    public static void installPlayStore(Application app) {
        // A package with a version and application info is registered so the package manager lists
        // the store as installed.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.setLongVersionCode(80837300);
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        shadowOf(app.getPackageManager()).installPackage(store);
        ComponentName referrer = new ComponentName(store.packageName, GetInstallReferrerService.class.getName());
        Intent intent = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(referrer);
        // Both the service and an intent filter for the bind action are registered so intent
        // resolution finds the referrer service before the bind is answered.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(referrer);
        shadowOf(app.getPackageManager()).addIntentFilterForService(referrer, new IntentFilter(intent.getAction()));
        IBinder binder = Robolectric.buildService(GetInstallReferrerService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, referrer, binder);
    }

    /** The stored events, oldest first: each its params and its name under "event". */
    public static List<TreeMap<String, Object>> storedEvents(Application app) {
        List<TreeMap<String, Object>> events = new ArrayList<>();
        // The database is opened read-only, and the finally block below closes it even when
        // parsing a row throws.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("google_app_measurement.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Ordering by rowid gives insertion order, so the oldest event comes first.
        try (Cursor c = db.rawQuery("select name, data from raw_events order by rowid", null)) {
            while (c.moveToNext()) {
                // Column 1 holds the serialized event message, which is parsed to reach its
                // parameters.
                EventMessage event = (EventMessage) ((EventMessageBuilder) ProtoTextFormatter.parseFrom(EventMessage.newBuilder(), c.getBlob(1))).build();
                TreeMap<String, Object> params = new TreeMap<>();
                // The name goes in first, so a parameter that is itself named "event" would
                // replace it.
                params.put("event", c.getString(0));
                for (Object item : event.getItemsList()) {
                    EventParam param = (EventParam) item;
                    // Each parameter yields its string if it has one, else its integer, and
                    // otherwise its double, so a parameter with no value set is read as a double.
                    params.put(param.getName(), param.hasStringValue() ? param.getStringValue()
                            : param.hasIntValue() ? (Object) param.getIntValue() : (Object) param.getDoubleValue());
                }
                events.add(params);
            }
        } finally {
            db.close();
        }
        return events;
    }
}
