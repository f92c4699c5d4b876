package app.measurement;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.TextUtils;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import common.Checks;

public final class AnalyticsEventHandler implements Environment {
    public boolean isDisabled;
    public boolean closed = false;
    public int retryCount;
    public AdIdStore adIdProvider;
    public ArrayList listeners;
    public PlayStoreCheck batchState;

    public ArrayList cachedEvents;

    public Executor2 cachedApp;
    public String cachedAppId;

    public EventDatabase database;

    public final ProtoTextFormatter bundleCodec;

    public final MeasurementCore appContext;
    public final EventHelper eventDeliverer;
    public final ComponentImpl appMeasurement;

    public FileLock dbLock;
    public FileChannel lockChannel;

    public final HashMap consentStates;

    public final RemoteConfigStore configCache;

    /**
     * Runs the event and all conditional user property work inside one database transaction; if
     * any step throws, setTransactionSuccessful is skipped and endTransaction rolls everything
     * back.
     */
    public final void triggerConditionalProperties(Invocation event, EventParams appInfo) {
        Checks.checkNotNull(appInfo);
        Checks.checkNotEmpty(appInfo.appId);
        this.getTaskExecutor().flush();
        this.checkInitialized();
        String appId = appInfo.appId;
        long timestamp = event.timestamp;
        EventData eventData = EventData.fromRecord(event);
        this.getTaskExecutor().flush();
        Executor2 callback = null;
        // The cached callback is only used when it was cached for this same app id; otherwise null
        // is passed.
        if (cachedApp != null && cachedAppId != null && cachedAppId.equals(appId)) {
            callback = cachedApp;
        }
        Analytics.callback(callback, eventData.params, false);
        event = eventData.toRecord();
        checkComponent(this.bundleCodec);
        // Events are saved only for apps with a GMP app id or an app instance id; otherwise the
        // event is silently dropped.
        boolean canSaveEvent = !TextUtils.isEmpty(appInfo.gmpAppId) || !TextUtils.isEmpty(appInfo.appInstanceId);
        if (!canSaveEvent) {
            return;
        }
        // An app with no persisted record only gets its metadata built and the event itself is not
        // processed.
        if (!appInfo.persisted) {
            this.buildAppMetadata(appInfo);
            return;
        }
        List safelistedEvents = appInfo.safelistedEvents;
        // A null safelist allows every event; a non-null one drops unlisted names and tags allowed
        // events with ga_safelisted=1 on a copy of the params.
        if (safelistedEvents != null) {
            if (!safelistedEvents.contains(event.name)) {
                this.getDatabase().noticeLogger.logFull("Dropping non-safelisted event. appId, event name, origin", appId, event.name, event.origin);
                return;
            }
            Bundle copy = event.params.copyBundle();
            copy.putLong("ga_safelisted", 1L);
            event = new Invocation(event.name, new BundleHolder(copy), event.origin, event.timestamp);
        }
        checkComponent(this.database);
        this.database.beginTransaction();
        try {
            List timedOutProps;
            List expiredProps;
            List conditionalProperties;
            checkComponent(this.database);
            Checks.checkNotEmpty(appId);
            this.database.checkInitialized();
            this.database.ensureOpen();
            // A negative timestamp makes each of the three queries return an empty list, so no
            // property times out, expires or triggers for that event.
            if (timestamp < 0L) {
                EventDatabase db = this.database;
                db.core.getDatabase().infoLogger.logWithExtras(Logger2.wrapValue(appId), timestamp, "Invalid time querying timed out conditional properties");
                timedOutProps = Collections.emptyList();
            } else {
                // Inactive properties whose trigger window has passed, e.g. created at 1000 with
                // timeout 500 and queried at 1600, since |1600-1000| = 600 > 500.
                timedOutProps = this.database.queryProperties("active=0 and app_id=? and abs(? - creation_timestamp) > trigger_timeout",
                        new String[]{appId, String.valueOf(timestamp)});
            }
            for (ConditionalPropertyParcel prop2 : (List<ConditionalPropertyParcel>) timedOutProps) {
                if (prop2 == null) continue;
                this.getDatabase().verboseLogger.logFull("User property timed out", prop2.name, this.appContext.consentHelper.formatName(prop2.value.name), prop2.value.getValue());
                if (prop2.timeoutEvent != null) {
                    this.processEvent2(new Invocation(prop2.timeoutEvent, timestamp), appInfo);
                }
                checkComponent(this.database);
                this.database.deleteUserProperty(appId, prop2.value.name);
            }
            checkComponent(this.database);
            Checks.checkNotEmpty(appId);
            this.database.checkInitialized();
            this.database.ensureOpen();
            if (timestamp < 0L) {
                EventDatabase db = this.database;
                db.core.getDatabase().infoLogger.logWithExtras(Logger2.wrapValue(appId), timestamp, "Invalid time querying expired conditional properties");
                expiredProps = Collections.emptyList();
            } else {
                expiredProps = this.database.queryProperties("active<>0 and app_id=? and abs(? - triggered_timestamp) > time_to_live",
                        new String[]{appId, String.valueOf(timestamp)});
            }
            // Expiry events are collected first and sent only after every expired property has
            // been deactivated and deleted, so their processing sees the cleaned state.
            ArrayList expiredEvents = new ArrayList(expiredProps.size());
            for (ConditionalPropertyParcel prop3 : (List<ConditionalPropertyParcel>) expiredProps) {
                if (prop3 == null) continue;
                this.getDatabase().verboseLogger.logFull("User property expired", prop3.name, this.appContext.consentHelper.formatName(prop3.value.name), prop3.value.getValue());
                checkComponent(this.database);
                this.database.deactivateUserProperty(appId, prop3.value.name);
                if (prop3.expiredEvent != null) {
                    expiredEvents.add(prop3.expiredEvent);
                }
                checkComponent(this.database);
                this.database.deleteUserProperty(appId, prop3.value.name);
            }
            for (Invocation eventRecord : (ArrayList<Invocation>) expiredEvents) {
                this.processEvent2(new Invocation(eventRecord, timestamp), appInfo);
            }
            checkComponent(this.database);
            String eventName = event.name;
            Checks.checkNotEmpty(appId);
            Checks.checkNotEmpty(eventName);
            this.database.checkInitialized();
            this.database.ensureOpen();
            if (timestamp < 0L) {
                EventDatabase db = this.database;
                db.core.getDatabase().infoLogger.logFull("Invalid time querying triggered conditional properties", Logger2.wrapValue(appId), db.core.consentHelper.formatEventName(eventName), timestamp);
                conditionalProperties = Collections.emptyList();
            } else {
                // Same window as the timeout query but inclusive: a property created at 1000 with
                // timeout 500 still triggers at exactly 1500.
                conditionalProperties = this.database.queryProperties("active=0 and app_id=? and trigger_event_name=? and abs(? - creation_timestamp) <= trigger_timeout",
                        new String[]{appId, eventName, String.valueOf(timestamp)});
            }
            ArrayList createdEvents = new ArrayList(conditionalProperties.size());
            for (ConditionalPropertyParcel conditionalProperty : (List<ConditionalPropertyParcel>) conditionalProperties) {
                if (conditionalProperty == null) continue;
                String propertyAppId = conditionalProperty.name;
                Checks.checkNotNull(propertyAppId);
                Object value = conditionalProperty.value.getValue();
                Checks.checkNotNull(value);
                EventRecord newEvent = new EventRecord(propertyAppId, conditionalProperty.origin, conditionalProperty.value.name, timestamp, value);
                checkComponent(this.database);
                // A failed insert is only logged; the property is still marked triggered and its
                // triggered event is still sent.
                if (this.database.insertUserProperty(newEvent)) {
                    this.getDatabase().verboseLogger.logFull("User property triggered", conditionalProperty.name, this.appContext.consentHelper.formatName(newEvent.key), newEvent.payload);
                } else {
                    this.getDatabase().debugLogger.logFull("Too many active user properties, ignoring", Logger2.wrapValue(conditionalProperty.name), this.appContext.consentHelper.formatName(newEvent.key), newEvent.payload);
                }
                if (conditionalProperty.triggeredEvent != null) {
                    createdEvents.add(conditionalProperty.triggeredEvent);
                }
                conditionalProperty.value = new ConsentState(newEvent);
                conditionalProperty.triggered = true;
                checkComponent(this.database);
                this.database.updateConditionalProperty(conditionalProperty);
            }
            // The incoming event is processed before the events raised by the properties it
            // triggered, so they get logged after it.
            this.processEvent2(event, appInfo);
            for (Invocation eventRecord : (ArrayList<Invocation>) createdEvents) {
                this.processEvent2(new Invocation(eventRecord, timestamp), appInfo);
            }
            checkComponent(this.database);
            this.database.setTransactionSuccessful();
        }
        finally {
            checkComponent(this.database);
            this.database.endTransaction();
        }
    }

    public final void initializeStorage() {
        this.getTaskExecutor().flush();
        this.checkInitialized();
        if (this.isDisabled) {
            return;
        }
        // The flag is set before the lock is tried, so a failed attempt is not retried on a later
        // call while the flag stays set.
        this.isDisabled = true;
        this.getTaskExecutor().flush();
        FileLock lock = this.dbLock;
        boolean locked = false;
        // A lock that is still valid is reused, so the file is opened and locked at most once
        // while it stays valid.
        if (lock != null && lock.isValid()) {
            this.getDatabase().verboseLogger.logSimple("Storage concurrent access okay");
            locked = true;
        } else {
            this.database.core.getClass();
            File filesDir = this.appContext.appContext.getFilesDir();
            File file = new File(filesDir, "google_app_measurement.db");
            try {
                this.lockChannel = new RandomAccessFile(file, "rw").getChannel();
                // tryLock returns null when another process holds the lock; within this process an
                // overlapping lock throws instead and is caught below.
                this.dbLock = this.lockChannel.tryLock();
                if (this.dbLock == null) {
                    this.getDatabase().debugLogger.logSimple("Storage concurrent data access panic");
                } else {
                    this.getDatabase().verboseLogger.logSimple("Storage concurrent access okay");
                    locked = true;
                }
            }
            catch (FileNotFoundException fileNotFoundException) {
                this.getDatabase().debugLogger.logMessage("Failed to acquire storage lock", fileNotFoundException);
            }
            catch (IOException iOException) {
                this.getDatabase().debugLogger.logMessage("Failed to access storage lock file", iOException);
            }
            catch (OverlappingFileLockException overlappingFileLockException) {
                this.getDatabase().infoLogger.logMessage("Storage lock already acquired", overlappingFileLockException);
            }
        }
        if (!locked) {
            return;
        }
        // The lock file holds the stored schema version as a 4-byte int.
        FileChannel fileChannel = this.lockChannel;
        this.getTaskExecutor().flush();
        int n = 0;
        if (fileChannel == null || !fileChannel.isOpen()) {
            this.getDatabase().debugLogger.logSimple("Bad channel to read from");
        } else {
            ByteBuffer byteBuffer = ByteBuffer.allocate(4);
            // Reading exactly 4 bytes is the only case that sets the stored version; -1 (empty
            // file) stays silent and any other count is logged, and both leave the version at 0,
            // so a fresh lock file reads as version 0 and gets upgraded below.
            try {
                fileChannel.position(0L);
                int n2 = fileChannel.read(byteBuffer);
                if (n2 != 4) {
                    if (n2 != -1) {
                        this.getDatabase().infoLogger.logMessage("Unexpected data length. Bytes read", n2);
                    }
                } else {
                    ((Buffer) byteBuffer).flip();
                    n = byteBuffer.getInt();
                }
            }
            catch (IOException iOException) {
                this.getDatabase().debugLogger.logMessage("Failed to read from channel", iOException);
            }
        }
        ConfigHelper configHelper = this.appContext.getConfigHelper();
        configHelper.load();
        int n3 = configHelper.version;
        this.getTaskExecutor().flush();
        // A stored version above the current one stops here without touching the file, so a newer
        // schema marker is never overwritten by an older build.
        if (n > n3) {
            this.getDatabase().debugLogger.logWithExtras(Integer.valueOf(n), Integer.valueOf(n3), "Panic: can't downgrade version. Previous, current version");
            return;
        }
        // Equal versions need no write; only a strictly older stored version reaches the rewrite
        // below.
        if (n >= n3) return;
        boolean upgradeFailed = false;
        FileChannel fileChannel2 = this.lockChannel;
        this.getTaskExecutor().flush();
        if (fileChannel2 == null || !fileChannel2.isOpen()) {
            this.getDatabase().debugLogger.logSimple("Bad channel to read from");
            upgradeFailed = true;
        } else {
            ByteBuffer byteBuffer = ByteBuffer.allocate(4);
            byteBuffer.putInt(n3);
            ((Buffer) byteBuffer).flip();
            try {
                // Truncating first keeps the file at exactly the 4 written bytes even if it held
                // more before, and force(true) flushes the change before the size check.
                fileChannel2.truncate(0L);
                fileChannel2.write(byteBuffer);
                fileChannel2.force(true);
                // A wrong size is only logged and does not count as a failure, so the upgrade is
                // still reported as done.
                if (fileChannel2.size() != 4L) {
                    this.getDatabase().debugLogger.logMessage("Error writing to channel. Bytes written", fileChannel2.size());
                }
            }
            catch (IOException iOException) {
                this.getDatabase().debugLogger.logMessage("Failed to write to channel", iOException);
                upgradeFailed = true;
            }
        }
        if (upgradeFailed) {
            this.getDatabase().debugLogger.logWithExtras(Integer.valueOf(n), Integer.valueOf(n3), "Storage version upgrade failed. Previous, current version");
            return;
        }
        this.getDatabase().verboseLogger.logWithExtras(Integer.valueOf(n), Integer.valueOf(n3), "Storage version upgraded. Previous, current version");
    }

    /**
     * Deletes this app's rows from every analytics table, then rebuilds the app record when the
     * app is persisted; a SQLite error is logged and the rebuild still runs.
     */
    public final void resetAppData(EventParams appInfo) {
        int result;
        // Keeps a separate copy of the current listeners before the data is wiped.
        if (this.listeners != null) {
            this.cachedEvents = new ArrayList();
            this.cachedEvents.addAll(this.listeners);
        }
        EventDatabase db = this.database;
        checkComponent(db);
        String appId = appInfo.appId;
        Checks.checkNotNull(appId);
        Checks.checkNotEmpty(appId);
        db.checkInitialized();
        db.ensureOpen();
        try {
            SQLiteDatabase writableDatabase = db.getWritableDatabase();
            String[] deleteParams = new String[]{appId};
            int deletedRows = writableDatabase.delete("apps", "app_id=?", deleteParams);
            int totalDeleted = deletedRows;
            totalDeleted += writableDatabase.delete("events", "app_id=?", deleteParams);
            totalDeleted += writableDatabase.delete("user_attributes", "app_id=?", deleteParams);
            totalDeleted += writableDatabase.delete("conditional_properties", "app_id=?", deleteParams);
            totalDeleted += writableDatabase.delete("raw_events", "app_id=?", deleteParams);
            totalDeleted += writableDatabase.delete("raw_events_metadata", "app_id=?", deleteParams);
            totalDeleted += writableDatabase.delete("queue", "app_id=?", deleteParams);
            totalDeleted += writableDatabase.delete("audience_filter_values", "app_id=?", deleteParams);
            totalDeleted += writableDatabase.delete("main_event_params", "app_id=?", deleteParams);
            // The result is the sum of rows deleted across all ten tables; a log line is written
            // only when something was deleted.
            result = totalDeleted += writableDatabase.delete("default_event_params", "app_id=?", deleteParams);
            if (result > 0) {
                db.core.getDatabase().verboseLogger.logWithExtras(appId, result, "Reset analytics data. app, records");
            }
        }
        catch (SQLiteException sQLiteException) {
            db.core.getDatabase().debugLogger.logWithExtras(Logger2.wrapValue(appId), sQLiteException, "Error resetting analytics data. appId, error");
        }
        if (appInfo.persisted) {
            this.handleAppRecord(appInfo);
        }
    }

    /**
     * Consent settings are read from the database once per app and then served from the in-memory
     * map; a database error is rethrown and nothing is cached.
     */
    public final ConsentSettings getConsentState(String appId) {
        ConsentSettings defaultSettings = ConsentSettings.DEFAULT;
        this.getTaskExecutor().flush();
        this.checkInitialized();
        ConsentSettings consentSettings = (ConsentSettings) this.consentStates.get(appId);
        if (consentSettings == null) {
            EventDatabase db = this.database;
            checkComponent(db);
            Checks.checkNotNull(appId);
            db.checkInitialized();
            db.ensureOpen();
            String[] selectionArgs = new String[]{appId};
            SQLiteDatabase sQLiteDatabase = db.getWritableDatabase();
            Cursor cursor = null;
            String state;
            try {
                cursor = sQLiteDatabase.rawQuery("select consent_state from consent_settings where app_id=? limit 1;", selectionArgs);
                if (cursor.moveToFirst()) {
                    state = cursor.getString(0);
                } else {
                    // No stored settings for this app.
                    state = "G1";
                }
            }
            catch (SQLiteException sQLiteException) {
                db.core.getDatabase().debugLogger.logWithExtras("select consent_state from consent_settings where app_id=? limit 1;", sQLiteException, "Database error");
                throw sQLiteException;
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            consentSettings = ConsentSettings.parse(state);
            this.setConsent(appId, consentSettings);
        }
        return consentSettings;
    }

    /**
     * Removes a stored conditional user property and, when the request carries an expiry event,
     * sends it using the origin of the stored property.
     */
    public final void clearConditionalProperty(ConditionalPropertyParcel conditionalProperty, EventParams appInfo) {
        Bundle bundle;
        Checks.checkNotNull(conditionalProperty);
        Checks.checkNotEmpty(conditionalProperty.name);
        Checks.checkNotNull(conditionalProperty.value);
        Checks.checkNotEmpty(conditionalProperty.value.name);
        this.getTaskExecutor().flush();
        this.checkInitialized();
        // Requests for apps without a user identifier are ignored.
        if (!AnalyticsEventHandler.hasUserIdentifier(appInfo)) {
            return;
        }
        if (!appInfo.persisted) {
            this.buildAppMetadata(appInfo);
            return;
        }
        checkComponent(this.database);
        this.database.beginTransaction();
        try {
            this.buildAppMetadata(appInfo);
            String appId = conditionalProperty.name;
            Checks.checkNotNull(appId);
            checkComponent(this.database);
            ConditionalPropertyParcel conditionalProperty2 = this.database.getConditionalProperty(appId, conditionalProperty.value.name);
            if (conditionalProperty2 != null) {
                this.getDatabase().noticeLogger.logWithExtras(conditionalProperty.name, this.appContext.consentHelper.formatName(conditionalProperty.value.name), "Removing conditional user property");
                checkComponent(this.database);
                this.database.deleteUserProperty(appId, conditionalProperty.value.name);
                // The active user property is deactivated only when the stored property had
                // already triggered.
                if (conditionalProperty2.triggered) {
                    checkComponent(this.database);
                    this.database.deactivateUserProperty(appId, conditionalProperty.value.name);
                }
                if (conditionalProperty.expiredEvent != null) {
                    // A null params holder on the expiry event passes a null bundle to
                    // createEvent.
                    bundle = conditionalProperty.expiredEvent.params != null ? conditionalProperty.expiredEvent.params.copyBundle() : null;
                    Analytics analytics = this.getCryptoRandom();
                    Invocation expiredEvent = conditionalProperty.expiredEvent;
                    Checks.checkNotNull(expiredEvent);
                    Invocation event = analytics.createEvent(expiredEvent.name, bundle, conditionalProperty2.origin, conditionalProperty.expiredEvent.timestamp, true);
                    Checks.checkNotNull(event);
                    this.processEvent2(event, appInfo);
                }
            } else {
                this.getDatabase().infoLogger.logWithExtras(Logger2.wrapValue(conditionalProperty.name), this.appContext.consentHelper.formatName(conditionalProperty.value.name), "Conditional user property doesn't exist");
            }
            checkComponent(this.database);
            this.database.setTransactionSuccessful();
        }
        finally {
            checkComponent(this.database);
            this.database.endTransaction();
        }
    }

    /**
     * Returns null when there is no app record, the record has an empty label, or the version
     * check returns false; a null version check counts as a match.
     */
    public final EventParams getAppMetadata(String appId) {
        EventDatabase db = this.database;
        checkComponent(db);
        DirtyRecord dirtyRecord = db.getAppRecord(appId);
        if (dirtyRecord != null && !TextUtils.isEmpty(dirtyRecord.getLabel())) {
            Boolean versionMatches = this.checkAppVersion(dirtyRecord);
            if (versionMatches == null || versionMatches) {
                String string = dirtyRecord.getTitle();
                String string2 = dirtyRecord.getLabel();
                long l = dirtyRecord.getLastModified();
                dirtyRecord.store.getTaskExecutor().flush();
                String string3 = dirtyRecord.mimeType;
                dirtyRecord.store.getTaskExecutor().flush();
                long versionCode = dirtyRecord.duration;
                dirtyRecord.store.getTaskExecutor().flush();
                long l3 = dirtyRecord.retryCount;
                dirtyRecord.store.getTaskExecutor().flush();
                boolean bl2 = dirtyRecord.visible;
                String string4 = dirtyRecord.getUrl();
                dirtyRecord.store.getTaskExecutor().flush();
                dirtyRecord.store.getTaskExecutor().flush();
                boolean bl3 = dirtyRecord.sticky;
                String string5 = dirtyRecord.getDescription();
                dirtyRecord.store.getTaskExecutor().flush();
                Boolean bl4 = dirtyRecord.enabled;
                dirtyRecord.store.getTaskExecutor().flush();
                long l5 = dirtyRecord.version;
                dirtyRecord.store.getTaskExecutor().flush();
                ArrayList list = dirtyRecord.items;
                String consentState = this.getConsentState(appId).serialize();
                // Fields not stored in the record are filled with fixed values such as 0, false,
                // "" and null.
                return new EventParams(appId, string, string2, l, string3, versionCode, l3, null, bl2, false, string4, 0L, 0, bl3, false, string5, bl4, l5, list, consentState, "", null);
            }
            this.getDatabase().debugLogger.logMessage("App version does not match; dropping. appId", Logger2.wrapValue(appId));
        } else {
            this.getDatabase().noticeLogger.logMessage("No app data available; dropping", appId);
        }
        return null;
    }
}
