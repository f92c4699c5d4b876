/*
 * Keeps the measurement service's SQLite tables and gives typed reads and writes over them.
 * OpenHelper creates the tables from SCHEMA when the file is first opened. Most public methods
 * start with checkReady and then work through getWritableDatabase. Rows are capped per app: 25
 * public user properties, 1000 conditional properties, and one daily_counts row, for the current
 * day only. For uploads, getNextAppIdToUpload picks an app from the queue table and fillBatch
 * feeds raw events that share one bundle metadata into an EventBatcher. Callers wrap several
 * writes in beginTransaction and endTransaction.
 */
package app.measurement;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;

import app.measurement2.BundleMessage;
import app.measurement2.EventParamBuilder;
import app.measurement2.EventParam;
import app.measurement2.EventMessage;
import app.measurement2.EventMessageBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The measurement service's SQLite store (databases/google_app_measurement.db): app rows, raw
 * events with their bundle metadata, queued upload bundles, user and conditional properties,
 * event aggregates, audience filters, consent and default event parameters.
 */
public final class EventDatabase extends InitializableHandlerComponent {
    /**
     * SQLiteOpenHelper resolves this bare name to a file in the app's databases directory.
     */
    static final String NAME = "google_app_measurement.db";
    /**
     * Every statement uses "if not exists", so running the list again on an existing database
     * creates only missing tables. Columns added to a statement here do not reach a table that
     * already exists.
     */
    private static final String[] SCHEMA = {
        "create table if not exists apps (app_id text primary key, app_instance_id text, gmp_app_id text,"
            + " admob_app_id text, resettable_device_id text, app_version text, app_version_int integer,"
            + " app_store text, gmp_version integer, dev_cert_hash integer, measurement_enabled integer,"
            + " firebase_instance_id text, bundle_label text, npa integer, version integer, source_id text,"
            + " safelisted_events text, config_fetched_time integer, failed_config_fetch_time integer,"
            + " ad_id_collection integer, size integer, start_offset integer, end_offset integer,"
            + " last_bundle_index integer, last_bundle_start_timestamp integer, last_bundle_end_timestamp integer,"
            + " remote_config blob, config_last_modified_time text, e_tag text)",
        "create table if not exists events (app_id text, name text, lifetime_count integer, current_bundle_count integer,"
            + " current_session_count integer, last_fire_timestamp integer, previous_timestamp integer, last_day integer,"
            + " last_sampled_event_id integer, last_sampling_rate integer, first_of_day_sampled integer,"
            + " primary key (app_id, name))",
        "create table if not exists daily_counts (app_id text, day integer, events integer, public_events integer,"
            + " error_events integer, realtime_events integer, conversions integer, user_events integer,"
            + " primary key (app_id, day))",
        "create table if not exists user_attributes (app_id text, origin text, name text, set_timestamp integer,"
            + " value blob, primary key (app_id, name))",
        "create table if not exists conditional_properties (app_id text, origin text, name text, value blob,"
            + " active integer, trigger_event_name text, trigger_timeout integer, timed_out_event blob,"
            + " creation_timestamp integer, triggered_event blob, triggered_timestamp integer, time_to_live integer,"
            + " expired_event blob, primary key (app_id, name))",
        "create table if not exists raw_events (app_id text, name text, timestamp integer, metadata_fingerprint integer,"
            + " data blob, realtime integer)",
        "create table if not exists raw_events_metadata (app_id text, metadata_fingerprint integer, metadata blob,"
            + " primary key (app_id, metadata_fingerprint))",
        "create table if not exists queue (app_id text, bundle_end_timestamp integer, data blob, has_realtime integer,"
            + " retry_count integer)",
        "create table if not exists event_filters (app_id text, audience_id integer, filter_id integer, event_name text,"
            + " session_scoped integer, data blob, primary key (app_id, event_name, audience_id, filter_id))",
        "create table if not exists property_filters (app_id text, audience_id integer, filter_id integer,"
            + " property_name text, session_scoped integer, data blob,"
            + " primary key (app_id, property_name, audience_id, filter_id))",
        "create table if not exists audience_filter_values (app_id text, audience_id integer, current_results blob,"
            + " primary key (app_id, audience_id))",
        "create table if not exists consent_settings (app_id text primary key, consent_state text)",
        "create table if not exists default_event_params (app_id text primary key, parameters blob)",
        "create table if not exists main_event_params (app_id text, event_id text, children_to_process integer,"
            + " main_event blob, primary key (app_id))",
    };
    /**
     * The database file is opened, and on the first run created, by the first getWritableDatabase
     * call, not by the constructor.
     */
    private final OpenHelper helper;

    public EventDatabase(AnalyticsEventHandler handler) {
        super(handler);
        helper = new OpenHelper(handler.appContext.appContext);
    }

    /**
     * Nothing to set up here, because the helper is already built in the constructor.
     */
    @Override
    public final void onInitialize() {
    }

    public final SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }





    /**
     * prepare, checkReady, acquireLock and unlock each consist only of the executor's flush call.
     */
    public final void prepare() {
        core.getTaskExecutor().flush();
    }

    public final void checkReady() {
        core.getTaskExecutor().flush();
    }

    public final void acquireLock() {
        core.getTaskExecutor().flush();
    }

    public final void unlock() {
        core.getTaskExecutor().flush();
    }

    /**
     * Every beginTransaction must be matched by endTransaction. Work is committed only if
     * setTransactionSuccessful ran in between; otherwise endTransaction rolls it back.
     */
    public final void beginTransaction() {
        ensureInitialized();
        getWritableDatabase().beginTransaction();
    }


    public final void setTransactionSuccessful() {
        ensureInitialized();
        getWritableDatabase().setTransactionSuccessful();
    }

    public final void endTransaction() {
        ensureInitialized();
        getWritableDatabase().endTransaction();
    }

    /**
     * Gives 0 when the query returns no row or a NULL in its first column.
     */
    public final long queryLong(String sql, String[] args) {
        return queryLongDefault(sql, args, 0L);
    }

    public final long queryLongDefault(String sql, String[] args, long fallback) {
        Cursor cursor = getWritableDatabase().rawQuery(sql, args);
        try {
            // Only the first column of the first row is read. For example, asking for the "_f"
            // lifetime count of an app with no such row returns the fallback.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : fallback;
        } finally {
            cursor.close();
        }
    }

    /**
     * Null when there is no row; a NULL first column also comes back as null from getString.
     */
    private String queryString(String sql, String[] args) {
        Cursor cursor = getWritableDatabase().rawQuery(sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Null when the app has no row. Cursor indexes follow the order of the select list, so adding
     * a column means changing both the query and the index below.
     */
    public final AppMetadata getAppMetadata(String appId) {
        Preconditions.checkNotEmpty(appId);
        checkReady();
        Cursor c = getWritableDatabase().rawQuery("select app_instance_id, gmp_app_id, admob_app_id,"
            + " resettable_device_id, app_version, app_version_int, app_store, gmp_version, dev_cert_hash,"
            + " measurement_enabled, firebase_instance_id, bundle_label, npa, version, source_id, safelisted_events,"
            + " config_fetched_time, failed_config_fetch_time, ad_id_collection, size, start_offset, end_offset,"
            + " last_bundle_index, last_bundle_start_timestamp, last_bundle_end_timestamp from apps where app_id=?",
            new String[]{appId});
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            AppMetadata app = new AppMetadata(core, appId);
            app.appInstanceId = c.getString(0);
            app.gmpAppId = c.getString(1);
            app.secondaryAppId = c.getString(2);
            app.adId = c.getString(3);
            app.versionName = c.getString(4);
            app.versionCode = c.getLong(5);
            app.appStore = c.getString(6);
            app.gmpVersion = c.getLong(7);
            app.devCertHash = c.getLong(8);
            app.collectionEnabled = c.getInt(9) != 0;
            app.firebaseInstanceId = c.getString(10);
            app.bundleLabel = c.getString(11);
            // npa is stored as three states: NULL gives null, 0 gives false, anything else true.
            app.enabled = c.isNull(12) ? null : Boolean.valueOf(c.getInt(12) != 0);
            app.version = c.getLong(13);
            app.sourceId = c.getString(14);
            // updateAppMetadata stores the list joined with commas. A NULL column gives a null
            // list, not an empty one.
            app.items = c.isNull(15) ? null : new ArrayList(Arrays.asList(TextUtils.split(c.getString(15), ",")));
            app.configFetchedTime = c.getLong(16);
            app.failedConfigFetchTime = c.getLong(17);
            app.adIdCollectionEnabled = c.getInt(18) != 0;
            app.size = c.getLong(19);
            app.startOffset = c.getLong(20);
            app.endOffset = c.getLong(21);
            app.bundleIndex = c.getLong(22);
            app.lastBundleStartTimestamp = c.getLong(23);
            app.lastBundleEndTimestamp = c.getLong(24);
            // The object now matches the stored row.
            app.dirty = false;
            return app;
        } finally {
            c.close();
        }
    }

    /**
     * Writes every column listed below, and marks the object clean once the write returns.
     */
    public final void updateAppMetadata(AppMetadata app) {
        checkReady();
        ContentValues v = new ContentValues();
        v.put("app_instance_id", app.appInstanceId);
        v.put("gmp_app_id", app.gmpAppId);
        v.put("admob_app_id", app.secondaryAppId);
        v.put("resettable_device_id", app.adId);
        v.put("app_version", app.versionName);
        v.put("app_version_int", app.versionCode);
        v.put("app_store", app.appStore);
        v.put("gmp_version", app.gmpVersion);
        v.put("dev_cert_hash", app.devCertHash);
        v.put("measurement_enabled", app.collectionEnabled ? 1 : 0);
        v.put("firebase_instance_id", app.firebaseInstanceId);
        v.put("bundle_label", app.bundleLabel);
        v.put("npa", app.enabled == null ? null : Integer.valueOf(app.enabled ? 1 : 0));
        v.put("version", app.version);
        v.put("source_id", app.sourceId);
        v.put("safelisted_events", app.items == null ? null : TextUtils.join(",", app.items));
        v.put("config_fetched_time", app.configFetchedTime);
        v.put("failed_config_fetch_time", app.failedConfigFetchTime);
        v.put("ad_id_collection", app.adIdCollectionEnabled ? 1 : 0);
        v.put("size", app.size);
        v.put("start_offset", app.startOffset);
        v.put("end_offset", app.endOffset);
        v.put("last_bundle_index", app.bundleIndex);
        v.put("last_bundle_start_timestamp", app.lastBundleStartTimestamp);
        v.put("last_bundle_end_timestamp", app.lastBundleEndTimestamp);
        SQLiteDatabase db = getWritableDatabase();
        // An update keeps the row's remote config columns; a first write inserts the row.
        if (db.update("apps", v, "app_id=?", new String[]{app.key}) == 0) {
            // app_id is added only for the insert, because the update matches the row through its
            // where clause.
            v.put("app_id", app.key);
            db.insertOrThrow("apps", null, v);
        }
        app.dirty = false;
    }

    /**
     * Only String, Long and Double are accepted. Integer, Float, null or any other type throws, so
     * callers pass widened values, as ConsentState produces.
     */
    private static void putValue(ContentValues values, String column, Object value) {
        if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else {
            throw new IllegalArgumentException("Invalid value type");
        }
    }

    private static Object getValue(Cursor c, int column) {
        // Maps SQLite's storage class back to a Java value. BLOB and NULL columns give null.
        switch (c.getType(column)) {
            case Cursor.FIELD_TYPE_INTEGER:
                return c.getLong(column);
            case Cursor.FIELD_TYPE_FLOAT:
                return c.getDouble(column);
            case Cursor.FIELD_TYPE_STRING:
                return c.getString(column);
            default:
                return null;
        }
    }

    public final EventRecord getUserProperty(String appId, String name) {
        checkReady();
        Cursor c = getWritableDatabase().rawQuery(
            "select origin, set_timestamp, value from user_attributes where app_id=? and name=?", new String[]{appId, name});
        try {
            // Null when the app has no property of that name.
            return c.moveToFirst() ? new EventRecord(appId, c.getString(0), name, c.getLong(1), getValue(c, 2)) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Returns at most 1000 rows in insertion order. Rows whose value reads as null are left out.
     */
    public final List<EventRecord> getUserProperties(String appId) {
        checkReady();
        ArrayList<EventRecord> list = new ArrayList<>();
        Cursor c = getWritableDatabase().rawQuery(
            "select name, origin, set_timestamp, value from user_attributes where app_id=? order by rowid limit 1000",
            new String[]{appId});
        try {
            while (c.moveToNext()) {
                Object value = getValue(c, 3);
                if (value != null) {
                    list.add(new EventRecord(appId, c.getString(1), c.getString(0), c.getLong(2), value));
                }
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Stores or replaces a user property; false when the app already has 25 public ones. */
    public final boolean insertUserProperty(EventRecord record) {
        checkReady();
        // The cap applies only to a new name that does not start with "_". Replacing an existing
        // property, or adding an "_" one, is always allowed. In the count, '!' escapes the
        // underscore so it is matched literally, which leaves "_" names out. Example: an app
        // holding 25 public properties gets false for a new "color", but an update to an existing
        // "color" goes ahead.
        if (getUserProperty(record.id, record.key) == null && !record.key.startsWith("_")
                && queryLong("select count(1) from user_attributes where app_id=? and name not like '!_%' escape '!'",
                    new String[]{record.id}) >= 25) {
            return false;
        }
        ContentValues v = new ContentValues();
        v.put("app_id", record.id);
        // The record's name field fills the origin column and its key field fills the name column,
        // matching the reads above.
        v.put("origin", record.name);
        v.put("name", record.key);
        v.put("set_timestamp", record.time);
        putValue(v, "value", record.payload);
        // REPLACE on the (app_id, name) primary key overwrites an existing row. Only a failed
        // insert, which returns -1, gives false.
        return getWritableDatabase().insertWithOnConflict("user_attributes", null, v, SQLiteDatabase.CONFLICT_REPLACE) != -1L;
    }

    public final void deleteUserProperty(String appId, String name) {
        checkReady();
        getWritableDatabase().delete("user_attributes", "app_id=? and name=?", new String[]{appId, name});
    }

    /**
     * A null parcelable gives null, so the column is stored as NULL. The parcel is recycled even
     * if writing throws.
     */
    private static byte[] marshall(android.os.Parcelable parcelable) {
        if (parcelable == null) {
            return null;
        }
        android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            parcelable.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    private static Invocation unmarshallEvent(byte[] data) {
        if (data == null) {
            return null;
        }
        android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            parcel.unmarshall(data, 0, data.length);
            // unmarshall leaves the position at the end of the data, so it must be reset before
            // CREATOR can read from the start.
            parcel.setDataPosition(0);
            return (Invocation) Invocation.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    public final ConditionalPropertyParcel getConditionalProperty(String appId, String name) {
        // The first match, or null when none exists.
        List<ConditionalPropertyParcel> list = queryProperties("app_id=? and name=?", new String[]{appId, name});
        return list.isEmpty() ? null : list.get(0);
    }

    public final List<ConditionalPropertyParcel> queryProperties(String where, String[] args) {
        checkReady();
        ArrayList<ConditionalPropertyParcel> list = new ArrayList<>();
        // Rows come back in rowid order, up to 1001 of them.
        Cursor c = getWritableDatabase().query("conditional_properties", new String[]{"app_id", "origin", "name",
            "value", "active", "trigger_event_name", "trigger_timeout", "timed_out_event", "creation_timestamp",
            "triggered_event", "triggered_timestamp", "time_to_live", "expired_event"}, where, args, null, null,
            "rowid", "1001");
        try {
            while (c.moveToNext()) {
                ConditionalPropertyParcel p = new ConditionalPropertyParcel();
                p.appId = c.getString(0);
                p.origin = c.getString(1);
                // The value's timestamp is read from triggered_timestamp, the column
                // insertConditionalProperty writes from value.timestamp, so it survives a store
                // and load. creation_timestamp is kept separately.
                p.value = new ConsentState(c.getLong(10), getValue(c, 3), c.getString(2), p.origin);
                p.active = c.getInt(4) != 0;
                p.triggerEventName = c.getString(5);
                p.triggerTimeout = c.getLong(6);
                p.timeoutEvent = unmarshallEvent(c.getBlob(7));
                p.creationTime = c.getLong(8);
                p.triggeredEvent = unmarshallEvent(c.getBlob(9));
                p.timeToLive = c.getLong(11);
                p.expiredEvent = unmarshallEvent(c.getBlob(12));
                list.add(p);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Stores or replaces a conditional property; false when the app already has 1000. */
    public final boolean insertConditionalProperty(ConditionalPropertyParcel p) {
        checkReady();
        String appId = p.appId;
        // As with user properties, the cap of 1000 stops only new names; replacing an existing
        // name always goes ahead.
        if (getConditionalProperty(appId, p.value.name) == null
                && queryLong("select count(1) from conditional_properties where app_id=?", new String[]{appId}) >= 1000) {
            return false;
        }
        ContentValues v = new ContentValues();
        v.put("app_id", appId);
        v.put("origin", p.origin);
        v.put("name", p.value.name);
        putValue(v, "value", p.value.getValue());
        v.put("active", p.active ? 1 : 0);
        v.put("trigger_event_name", p.triggerEventName);
        v.put("trigger_timeout", p.triggerTimeout);
        v.put("timed_out_event", marshall(p.timeoutEvent));
        v.put("creation_timestamp", p.creationTime);
        v.put("triggered_event", marshall(p.triggeredEvent));
        v.put("triggered_timestamp", p.value.timestamp);
        v.put("time_to_live", p.timeToLive);
        v.put("expired_event", marshall(p.expiredEvent));
        return getWritableDatabase().insertWithOnConflict("conditional_properties", null, v, SQLiteDatabase.CONFLICT_REPLACE) != -1L;
    }

    public final void deleteConditionalProperty(String appId, String name) {
        checkReady();
        getWritableDatabase().delete("conditional_properties", "app_id=? and name=?", new String[]{appId, name});
    }

    /** Conditional properties of an app whose origin matches and whose name starts with the prefix. */
    public final List<ConditionalPropertyParcel> query(String appId, String origin, String prefix) {
        ArrayList<String> args = new ArrayList<>();
        args.add(appId);
        StringBuilder where = new StringBuilder("app_id=?");
        // An empty or null origin or prefix adds no filter, so query(appId, null, null) returns
        // all of the app's properties.
        if (!TextUtils.isEmpty(origin)) {
            args.add(origin);
            where.append(" and origin=?");
        }
        if (!TextUtils.isEmpty(prefix)) {
            // glob is case-sensitive, and "*" is appended as a wildcard. A prefix "abc" matches
            // "abc" and "abcd" but not "ABC". Glob characters inside the prefix also act as
            // patterns.
            args.add(prefix + "*");
            where.append(" and name glob ?");
        }
        return queryProperties(where.toString(), args.toArray(new String[0]));
    }

    /**
     * Null when there is no row. Nullable columns are read as null through isNull, and the
     * EventAggregate constructor throws if a stored count or previous_timestamp is negative.
     */
    public final EventAggregate getEventAggregate(String appId, String name) {
        checkReady();
        Cursor c = getWritableDatabase().rawQuery("select lifetime_count, current_bundle_count, current_session_count,"
            + " last_fire_timestamp, previous_timestamp, last_day, last_sampled_event_id, last_sampling_rate,"
            + " first_of_day_sampled from events where app_id=? and name=?", new String[]{appId, name});
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            return new EventAggregate(appId, name, c.getLong(0), c.getLong(1), c.getLong(2), c.getLong(3), c.getLong(4),
                c.isNull(5) ? null : c.getLong(5), c.isNull(6) ? null : c.getLong(6), c.isNull(7) ? null : c.getLong(7),
                c.isNull(8) ? null : Boolean.valueOf(c.getInt(8) != 0));
        } finally {
            c.close();
        }
    }

    /**
     * REPLACE on (app_id, name) overwrites the whole row, so every column must be filled from the
     * aggregate.
     */
    public final void storeEventAggregate(EventAggregate a) {
        checkReady();
        ContentValues v = new ContentValues();
        v.put("app_id", a.appId);
        v.put("name", a.name);
        v.put("lifetime_count", a.lifetimeCount);
        v.put("current_bundle_count", a.bundleCount);
        v.put("current_session_count", a.sessionCount);
        v.put("last_fire_timestamp", a.lastTimestamp);
        v.put("previous_timestamp", a.previousTimestamp);
        v.put("last_day", a.lastDay);
        v.put("last_sampled_event_id", a.sampledEventId);
        v.put("last_sampling_rate", a.sampleRate);
        // A null flag stays NULL; otherwise it is stored as 1 or 0.
        v.put("first_of_day_sampled", a.firstOfDaySampled == null ? null : Integer.valueOf(a.firstOfDaySampled ? 1 : 0));
        getWritableDatabase().insertWithOnConflict("events", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public final long getEventCount(String appId) {
        // Counts the distinct event names stored for the app, since events has one row per
        // (app_id, name).
        return queryLong("select count(1) from events where app_id=?", new String[]{appId});
    }

    /** Counts for the day after adding the given increments. */
    private EventCounts increment(long day, String appId, long events, long publicEvents, long errorEvents,
            long realtimeEvents, long conversions, long userEvents) {
        // Deletes the app's rows for other days, inserts a zero row for this day if none exists,
        // adds the increments and reads the totals back. Example: a row for day 18999 and a call
        // for day 19000 with events=1 leaves a single row for 19000 with events=1. The columns map
        // to EventCounts as events→window, public_events→label, error_events→total,
        // realtime_events→realtimeEvents, conversions→conversions, user_events→count.
        checkReady();
        SQLiteDatabase db = getWritableDatabase();
        String[] key = {appId, String.valueOf(day)};
        // Rows of earlier days are dropped; a new day starts from zero.
        db.delete("daily_counts", "app_id=? and day<>?", key);
        db.execSQL("insert or ignore into daily_counts values (?, ?, 0, 0, 0, 0, 0, 0)", new Object[]{appId, day});
        db.execSQL("update daily_counts set events=events+?, public_events=public_events+?, error_events=error_events+?,"
            + " realtime_events=realtime_events+?, conversions=conversions+?, user_events=user_events+?"
            + " where app_id=? and day=?", new Object[]{events, publicEvents, errorEvents, realtimeEvents, conversions,
            userEvents, appId, day});
        Cursor c = db.rawQuery("select events, public_events, error_events, realtime_events, conversions, user_events"
            + " from daily_counts where app_id=? and day=?", key);
        try {
            // A row is always present here because of the insert just above.
            c.moveToFirst();
            EventCounts counts = new EventCounts();
            counts.window = c.getLong(0);
            counts.label = c.getLong(1);
            counts.total = c.getLong(2);
            counts.realtimeEvents = c.getLong(3);
            counts.conversions = c.getLong(4);
            counts.count = c.getLong(5);
            return counts;
        } finally {
            c.close();
        }
    }

    public final EventCounts incrementEventCount(long day, String appId, long events, boolean countEvents,
            boolean isPublic, boolean isRealtime, boolean isError, boolean isConversion) {
        // Each boolean adds 0 or 1 to its column, and the event count is added only when
        // countEvents is true. user_events is left unchanged.
        return increment(day, appId, countEvents ? events : 0, isPublic ? 1 : 0, isError ? 1 : 0, isRealtime ? 1 : 0,
            isConversion ? 1 : 0, 0);
    }

    public final EventCounts incrementCounter(long day, String appId, boolean isConversion, boolean isRealtime) {
        // Adds one to user_events, plus realtime_events and conversions as flagged.
        return increment(day, appId, 0, 0, 0, isRealtime ? 1 : 0, isConversion ? 1 : 0, 1);
    }

    public final EventCounts countEvents(long day, String appId, boolean isConversion, boolean isRealtime) {
        // Like incrementCounter, but without touching user_events.
        return increment(day, appId, 0, 0, 0, isRealtime ? 1 : 0, isConversion ? 1 : 0, 0);
    }

    public final String getNextAppIdToUpload() {
        // Apps with realtime bundles come first, then the oldest queued row. Null when the queue
        // is empty.
        return queryString("select app_id from queue order by has_realtime desc, rowid asc limit 1;", null);
    }

    /** How many first opens the app logged before ("_f" lifetime count), 0 on none. */
    public final long getFirstOpenCount(String appId) {
        // The lifetime count of the "_f" row, or 0 when the app has none.
        return queryLongDefault("select lifetime_count from events where app_id=? and name='_f'", new String[]{appId}, 0L);
    }

    /**
     * Fills the batcher with one app's raw events (rowid up to maxRowId, all when -1) that share
     * one bundle metadata, for an app whose config was fetched at cutoff or later.
     */
    public final void fillBatch(long cutoff, long maxRowId, EventBatcher batcher) {
        checkReady();
        SQLiteDatabase db = getWritableDatabase();
        String max = String.valueOf(maxRowId);
        // Finds the lowest-rowid raw event among apps whose config_fetched_time is at or after the
        // cutoff. A maxRowId of -1 disables the bound through the cast comparison; 50 limits the
        // search to rowids up to 50.
        Cursor c = db.rawQuery("select app_id, metadata_fingerprint from raw_events where (cast(? as integer)=-1 or rowid<=?) and app_id in"
            + " (select app_id from apps where config_fetched_time>=?) order by rowid limit 1",
            new String[]{max, max, String.valueOf(cutoff)});
        String appId;
        String fingerprint;
        try {
            if (!c.moveToFirst()) {
                // No matching event leaves the batcher unchanged.
                return;
            }
            appId = c.getString(0);
            fingerprint = c.getString(1);
        } finally {
            c.close();
        }
        c = db.rawQuery("select metadata from raw_events_metadata where app_id=? and metadata_fingerprint=?",
            new String[]{appId, fingerprint});
        try {
            // When the metadata row is missing, no events are read and the batcher keeps whatever
            // bundle it had.
            if (!c.moveToFirst()) {
                return;
            }
            // The bundle is set before any events are added.
            batcher.bundle = (BundleMessage) ProtoTextFormatter.parseFrom(BundleMessage.newBuilder(), c.getBlob(0)).build();
        } finally {
            c.close();
        }
        // Reads only events with the same app and fingerprint, under the same rowid bound, in
        // rowid order.
        c = db.rawQuery("select rowid, name, timestamp, data from raw_events where app_id=? and metadata_fingerprint=?"
            + " and (cast(? as integer)=-1 or rowid<=?) order by rowid", new String[]{appId, fingerprint, max, max});
        try {
            while (c.moveToNext()) {
                EventMessageBuilder event = (EventMessageBuilder) ProtoTextFormatter.parseFrom(EventMessage.newBuilder(), c.getBlob(3));
                event.copyOnWrite();
                EventMessage.setName((EventMessage) event.instance, c.getString(1));
                // The stored message holds the time of the previous event of its name.
                long previous = ((EventMessage) event.instance).getTimestamp();
                event.copyOnWrite();
                // The event's time comes from the timestamp column and replaces the value stored
                // in the blob.
                EventMessage.setTimestamp(c.getLong(2), (EventMessage) event.instance);
                // A previous time is set only when the stored value is positive, so the first
                // event of a name carries none.
                if (previous > 0L) {
                    event.copyOnWrite();
                    EventMessage.setPreviousTimestampMillis(previous, (EventMessage) event.instance);
                }
                // When the batcher refuses an event, the loop stops. Events already added stay in
                // the batch, and the later rows are left in the table.
                if (!batcher.addEvent(c.getLong(0), (EventMessage) event.build())) {
                    break;
                }
            }
        } finally {
            c.close();
        }
    }

    /** The app's default event parameters (the binder's code 19); none or an empty bundle clears them. */
    public final void saveDefaultEventParams(String appId, Bundle params) {
        checkReady();
        SQLiteDatabase db = getWritableDatabase();
        // A null or empty bundle removes the app's stored row instead of writing an empty one.
        if (params == null || params.isEmpty()) {
            db.delete("default_event_params", "app_id=?", new String[]{appId});
            return;
        }
        ProtoTextFormatter codec = service.bundleCodec;
        EventMessageBuilder message = EventMessage.newBuilder();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            // Keys with null values are left out of the stored message.
            if (value != null) {
                EventParamBuilder param = EventParam.newBuilder();
                param.setKey(key);
                codec.setParamValue(param, value);
                message.addItem(param);
            }
        }
        ContentValues v = new ContentValues();
        v.put("app_id", appId);
        v.put("parameters", ((EventMessage) message.build()).toByteArray());
        // The whole set replaces any earlier row for the app; keys are not merged with the old
        // set.
        db.insertWithOnConflict("default_event_params", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }













    private final class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            // Version 1. A database file with a different version goes through onUpgrade.
            super(context, NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String sql : SCHEMA) {
                db.execSQL(sql);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Rerunning the create statements adds only tables that are missing, because each one
            // uses "if not exists". Existing tables and their data are left as they are.
            onCreate(db);
        }
    }
}
