package app.measurement;

import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;
import clock.Clock;
import collection.ObjectMap;
import common.Preconditions;
import proto.RemoteConfig;
import app.measurement2.SharedProvider;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import tasks.SharedInitialize;
import wrappers.PackageHelper;

public final class AnalyticsEventHandler implements InitializableComponent2 {
    public final ServiceComponent appMeasurement;
    public final MeasurementCore appContext;
    public final RemoteConfigStore configCache;

    public final HashMap consentStates;

    public final EventHelper eventDeliverer;

    public PlayStoreCheck batchState;

    public EventDatabase database;

    public AdIdStore adIdProvider;

    public MessageHandler callbackHandler;

    public boolean hasPublicEvent;

    public boolean closed = false;
    public boolean fetching;

    public ArrayList pendingTasks;
    public boolean initialized;

    public final void fetchConfig(AppMetadata appMetadata) {
        getTaskExecutor().flush();
        ObjectMap map;
        ComponentImpl appComponentImpl = this.appMeasurement;
        // When both the title and the description are empty there is no config id. The fetch is
        // skipped and reported at once with status 204 and no body.
        if (TextUtils.isEmpty(appMetadata.getTitle()) && TextUtils.isEmpty(appMetadata.getDescription())) {
            // Nothing to request a configuration for: report an empty response right away.
            String appId = appMetadata.getKey();
            // The app key must be non-null here, even on this early path, because the
            // empty-response callback is keyed by it.
            Preconditions.checkNotNull(appId);
            onConfigFetched(appId, 204, null, null, null);
            return;
        }
        Uri.Builder builder = new Uri.Builder();
        String configId = appMetadata.getTitle();
        // The title is preferred as the config id, and the description is used only when the title
        // is empty.
        if (TextUtils.isEmpty(configId)) {
            configId = appMetadata.getDescription();
        }
        Uri.Builder encodedAuthority =
            builder
                .scheme((String) ConfigDefaults.scheme.get((Object) null))
                .encodedAuthority((String) ConfigDefaults.authority.get((Object) null));
        String configPath = String.valueOf(configId);
        String concat = "config/app/".concat(configPath);
        Uri.Builder builder2 = encodedAuthority.path(concat).appendQueryParameter("platform", "android");
        appComponentImpl.appContext.configHelper.ensureBuilt();
        Uri.Builder builder3 = builder2.appendQueryParameter("gmp_version", String.valueOf(74029L));
        builder3.appendQueryParameter("runtime_version", "0");
        String uri = builder.build().toString();
        try {
            String appId = appMetadata.getKey();
            Preconditions.checkNotNull(appId);
            URL url = new URL(uri);
            getDatabase().verboseLogger.logMessage("Fetching remote configuration", appId);
            RemoteConfigStore appMeasurementConfigStore =
                this.configCache;
            checkComponent(appMeasurementConfigStore);
            RemoteConfig config = appMeasurementConfigStore.getParsedConfig(appId);
            RemoteConfigStore appMeasurementConfigStore2 = this.configCache;
            checkComponent(appMeasurementConfigStore2);
            appMeasurementConfigStore2.checkInitialized();
            String lastModified = (String) appMeasurementConfigStore2.lastModifiedTimes.getOrDefault(appId, null);
            // Conditional headers are sent only when a parsed config is already cached. Without
            // one, the request is sent without conditions, so a full response is expected.
            if (config != null) {
                boolean isEmpty = TextUtils.isEmpty(lastModified);
                if (!isEmpty) {
                    map = new ObjectMap();
                    map.put("If-Modified-Since", lastModified);
                } else {
                    map = null;
                }
                SharedProvider.instance.get().get();
                // The ETag header is added only when the enableEtag flag is on. It can be sent on
                // its own when no last-modified time is stored.
                if (getUploadHelper().getBoolean(null, ConfigDefaults.enableEtag)) {
                    RemoteConfigStore appMeasurementConfigStore3 =
                        this.configCache;
                    checkComponent(appMeasurementConfigStore3);
                    appMeasurementConfigStore3.checkInitialized();
                    String eTag = (String) appMeasurementConfigStore3.eTags.getOrDefault(appId, null);
                    boolean isEmpty2 = TextUtils.isEmpty(eTag);
                    if (!isEmpty2) {
                        if (map != null) {
                        } else {
                            map = new ObjectMap();
                        }
                        map.put("If-None-Match", eTag);
                    }
                }
            } else {
                map = null;
            }
            // This flag stays set until the fetch finishes, and while it is set stopServices will
            // not run the pending tasks.
            this.fetching = true;
            EventHelper appMeasurementNetworkApiClient =
                eventDeliverer;
            checkComponent(appMeasurementNetworkApiClient);
            SharedInitialize appMeasurementUploadServiceInternal = new SharedInitialize(7, this);
            appMeasurementNetworkApiClient.prepare();
            appMeasurementNetworkApiClient.open();
            Runnable uploadRunnable = new ConfigFetchTask(appMeasurementNetworkApiClient, appId, url, null, map,
                appMeasurementUploadServiceInternal);

            MeasurementCore measurementCore = appMeasurementNetworkApiClient.context;
            AppExecutors appMeasurementTaskExecutor = measurementCore.getTaskExecutor();
            appMeasurementTaskExecutor.postToNetwork(uploadRunnable);
        } catch (MalformedURLException e) {
            Logger debugLogger = this.getDatabase().debugLogger;
            Object wrappedAppId = LogHelper.wrapValue(appMetadata.getKey());
            debugLogger.logWithExtras(wrappedAppId, uri, "Failed to parse config URL. Not fetching. appId");
        }
    }

    public final void routeEvent(Invocation invocation, String s) {
        EventDatabase appMeasurementDatabaseManager =
            database;
        checkComponent(appMeasurementDatabaseManager);
        AppMetadata appMetadata = appMeasurementDatabaseManager.getAppMetadata(s);

        // Events are dropped when no metadata or no label is stored for the app.
        if (appMetadata != null && !TextUtils.isEmpty(appMetadata.getLabel())) {
            Boolean wasInstalled = checkAppVersion(appMetadata);
            if (wasInstalled == null) {
                boolean equals = "_ui".equals(invocation.name);
                if (!equals) {
                    Logger infoLogger = this.getDatabase().infoLogger;
                    Object wrappedAppId = LogHelper.wrapValue(s);
                    infoLogger.logMessage("Could not find package. appId", wrappedAppId);
                }
            } else if (!wasInstalled) {
                Logger debugLogger = this.getDatabase().debugLogger;
                Object wrappedAppId = LogHelper.wrapValue(s);
                debugLogger.logMessage("App version does not match; dropping event. appId", wrappedAppId);
                return;
            }

            String adjustedAppId = appMetadata.getTitle();
            String originalAppId = appMetadata.getLabel();
            long version = appMetadata.getLastModified();
            appMetadata.store.getTaskExecutor().flush();
            String firstOpenTimestamp = appMetadata.mimeType;
            appMetadata.store.getTaskExecutor().flush();
            long currentInstallTimestamp = appMetadata.duration;
            appMetadata.store.getTaskExecutor().flush();
            long lastInstallTimestamp = appMetadata.retryCount;
            appMetadata.store.getTaskExecutor().flush();
            boolean hasDebugStorage = appMetadata.visible;
            String firebaseInstanceId = appMetadata.getUrl();
            appMetadata.store.getTaskExecutor().flush();
            appMetadata.store.getTaskExecutor().flush();
            boolean isDataCollectionEnabled = appMetadata.debugMode;
            String gmpAppId = appMetadata.getDescription();
            appMetadata.store.getTaskExecutor().flush();
            Boolean isSampled = appMetadata.enabled;
            appMetadata.store.getTaskExecutor().flush();
            long config_fetch_time = appMetadata.version;
            appMetadata.store.getTaskExecutor().flush();
            ArrayList events = appMetadata.items;
            ConsentSettings consentSettings = this.getConsentState(s);
            String consent_settings = consentSettings.serialize();

            // The registration is built from the stored metadata. The empty string and null near
            // the end are fixed arguments and are not taken from the metadata.
            AppRegistration appInfo = new AppRegistration(
                s, adjustedAppId, originalAppId,
                version, firstOpenTimestamp,
                currentInstallTimestamp, lastInstallTimestamp, null,
                hasDebugStorage, false, firebaseInstanceId,
                0L, 0, isDataCollectionEnabled,
                false, gmpAppId, isSampled,
                config_fetch_time, events, consent_settings, "",
                null
            );
            processEvent(invocation, appInfo);
            return;
        }
        Logger detailLogger = this.getDatabase().detailLogger;
        detailLogger.logMessage("No app data available; dropping event", s);
    }

    public final void setConditionalUserProperty(ConditionalPropertyParcel property, AppRegistration appInfo) {
        Preconditions.checkNotNull(property);
        // The name, origin and value must all be present, and so must the value's name. Missing
        // ones fail here, before any database work.
        Preconditions.checkNotEmpty(property.name);
        Preconditions.checkNotNull(property.origin);
        Preconditions.checkNotNull(property.value);
        Preconditions.checkNotEmpty(property.value.name);
        getTaskExecutor().flush();
        checkInitialized();

        if (hasUserIdentifier(appInfo)) {
            // With tracking disabled, only the app metadata is rebuilt and the property is not
            // stored.
            if (!appInfo.trackingEnabled) {
                this.buildAppMetadata(appInfo);
                return;
            }

            // The incoming parcel is copied before it is changed, and it starts out inactive. It
            // stays inactive when a trigger event name is set and no active version is stored.
            property = new ConditionalPropertyParcel(property);
            property.active = false;

            EventDatabase database = this.database;
            checkComponent(database);
            // All reads and writes for the property share one transaction. endTransaction in the
            // finally block rolls it back unless setTransactionSuccessful was reached.
            database.beginTransaction();
            try {
                boolean isActive = false;

                EventDatabase appMeasurementDatabaseManager = this.database;
                checkComponent(appMeasurementDatabaseManager);
                String name = property.name;
                Preconditions.checkNotNull(name);
                ConditionalPropertyParcel active = appMeasurementDatabaseManager.getConditionalProperty(name,
                    property.value.name);

                if (active != null && !active.origin.equals(property.origin)) {
                    Object formattedName = this.appContext.consentHelper.wrapValue(property.value.name);
                    Logger infoLogger = this.getDatabase().infoLogger;
                    infoLogger.logFull("Updating a conditional user property with different origin. name, origin, origin (from DB)", formattedName, property.origin, active.origin);
                }

                // An already active stored property keeps its origin, creation time, time-to-live
                // and trigger fields. Only the value is replaced, and it keeps the stored
                // timestamp and origin.
                if (active != null && active.active) {
                    // Preserve immutable properties.
                    property.origin = active.origin;
                    property.creationTime = active.creationTime;
                    property.timeToLive = active.timeToLive;
                    property.triggerEventName = active.triggerEventName;
                    property.triggeredEvent = active.triggeredEvent;
                    property.active = true;

                    property.value = new ConsentState(active.value.timestamp, property.value.getValue(),
                        property.value.name, active.value.origin);
                } else if (TextUtils.isEmpty(property.triggerEventName)) {
                    // Fresh activation.
                    property.value =
                        new ConsentState(
                            property.creationTime,
                            property.value.getValue(),
                            property.value.name,
                            property.value.origin);

                    property.active = true;
                    isActive = true;
                }

                if (property.active) {
                    String propertyName = property.name;
                    Preconditions.checkNotNull(propertyName);
                    Object propertyValue = property.value.getValue();
                    Preconditions.checkNotNull(propertyValue);
                    StoredUserProperty rawEvent = new StoredUserProperty(
                        propertyName,
                        property.origin,
                        property.value.name,
                        property.value.timestamp,
                        propertyValue);

                    EventDatabase appMeasurementDatabaseManager3 =
                        this.database;
                    checkComponent(appMeasurementDatabaseManager3);
                    // A false result means the limit on active user properties was reached. The
                    // property is skipped with a log entry, but the conditional property is still
                    // stored below.
                    if (appMeasurementDatabaseManager3.insertUserProperty(rawEvent)) {
                        Logger detailLogger = getDatabase().detailLogger;
                        Object formattedKey = this.appContext.consentHelper.wrapValue(rawEvent.key);
                        detailLogger.logFull("User property updated immediately", property.name, formattedKey, rawEvent.payload);
                    } else {
                        Logger debugLogger = getDatabase().debugLogger;
                        Object wrappedName = LogHelper.wrapValue(property.name);
                        Object formattedKey = this.appContext.consentHelper.wrapValue(rawEvent.key);
                        debugLogger.logFull("(2)Too many active user properties, ignoring", wrappedName, formattedKey, rawEvent.payload);
                    }
                    // The triggered event is sent only on first activation. Updating an already
                    // active property does not send it again.
                    if (isActive) {
                        Invocation triggeredEvent = property.triggeredEvent;
                        if (triggeredEvent != null) {
                            Invocation eventActionWhenAdded = new Invocation(triggeredEvent, property.creationTime);
                            processEvent2(eventActionWhenAdded, appInfo);
                        }
                    }
                }

                EventDatabase appMeasurementDatabaseManager2 =
                    this.database;
                checkComponent(appMeasurementDatabaseManager2);
                // The conditional property is stored whether or not it became active. A full table
                // is only logged, and the transaction still commits.
                if (appMeasurementDatabaseManager2.insertConditionalProperty(property)) {
                    Logger detailLogger = getDatabase().detailLogger;
                    Object formattedName = this.appContext.consentHelper.wrapValue(property.value.name);
                    Object value = property.value.getValue();
                    detailLogger.logFull("Conditional property added", property.name, formattedName, value);
                } else {
                    Logger debugLogger = this.getDatabase().debugLogger;
                    Object wrappedName = LogHelper.wrapValue(property.name);
                    Object formattedName = this.appContext.consentHelper.wrapValue(property.value.name);
                    Object value = property.value.getValue();
                    debugLogger.logFull("Too many conditional properties, ignoring", wrappedName, formattedName, value);
                }

                EventDatabase appMeasurementDatabaseManager4 =
                    this.database;
                checkComponent(appMeasurementDatabaseManager4);
                appMeasurementDatabaseManager4.setTransactionSuccessful();
            } finally {
                EventDatabase appMeasurementDatabaseManager =
                    this.database;
                checkComponent(appMeasurementDatabaseManager);
                appMeasurementDatabaseManager.endTransaction();
            }
        }
    }

    public final void setConsent(String appId, ConsentSettings consentSettings) {
        getTaskExecutor().flush();
        checkInitialized();
        // The in-memory consent is updated before the database write and is not rolled back if
        // that write fails. Readers of consentStates can therefore see a value that was never
        // persisted.
        this.consentStates.put(appId, consentSettings);

        EventDatabase appMeasurementDatabaseManager =
            database;
        checkComponent(appMeasurementDatabaseManager);
        Preconditions.checkNotNull(appId);
        appMeasurementDatabaseManager.ensureOpen();
        appMeasurementDatabaseManager.open();
        ContentValues contentValues = new ContentValues();
        contentValues.put("app_id", appId);
        String serializedConsent = consentSettings.serialize();
        contentValues.put("consent_state", serializedConsent);
        try {
            SQLiteDatabase writableSQLiteDatabase =
                appMeasurementDatabaseManager.getWritableDatabase();
            // The conflict algorithm 5 is SQLiteDatabase.CONFLICT_REPLACE, so an existing row for
            // the same app_id is replaced instead of rejected. A result of -1 means the write
            // failed without throwing.
            long rowId = writableSQLiteDatabase.insertWithOnConflict("consent_settings", null, contentValues, 5);
            if (rowId == -1) {
                Logger debugLogger = appMeasurementDatabaseManager.measurement.getDatabase().debugLogger;
                Object wrappedAppId = LogHelper.wrapValue(appId);
                debugLogger.logMessage("Failed to insert/update consent setting (got -1). appId", wrappedAppId);
            }
        } catch (SQLiteException e) {
            Logger debugLogger2 = appMeasurementDatabaseManager.measurement.getDatabase().debugLogger;
            Object wrappedAppId = LogHelper.wrapValue(appId);
            debugLogger2.logWithExtras(wrappedAppId, e, "Error storing consent setting. appId, error");
        }
    }

    public final void removeUserProperty(ConsentState property, AppRegistration appInfo) {
        getTaskExecutor().flush();
        checkInitialized();

        if (hasUserIdentifier(appInfo)) {
            if (appInfo.trackingEnabled) {
                // Removing "_npa" does not delete it when the app supplies its own
                // ad-personalization value. Instead the property is rewritten from that value: 1
                // when adPersonalization is true, 0 when false.
                if ("_npa".equals(property.name) && appInfo.adPersonalization != null) {
                    Logger detailLogger = getDatabase().detailLogger;
                    detailLogger.logSimple("Falling back to manifest metadata value for ad personalization");

                    ((Clock) getTimeProvider()).getClass();
                    long currentTimeMillis = System.currentTimeMillis();
                    Boolean adPersonalization = appInfo.adPersonalization;
                    long npaValue = true != adPersonalization.booleanValue() ? 0L : 1L;

                    ConsentState rawUserPropertyParcel = new ConsentState(currentTimeMillis, Long.valueOf(npaValue), "_npa", "auto");
                    setUserProperty(rawUserPropertyParcel, appInfo);
                    return;
                }
                Logger detailLogger = getDatabase().detailLogger;
                Object formattedName = this.appContext.consentHelper.wrapValue(property.name);
                detailLogger.logMessage("Removing user property", formattedName);
                EventDatabase appMeasurementDatabaseManager =
                    this.database;
                checkComponent(appMeasurementDatabaseManager);
                appMeasurementDatabaseManager.beginTransaction();
                try {
                    // The metadata is rebuilt inside the transaction, so a rollback also discards
                    // those changes.
                    this.buildAppMetadata(appInfo);
                    // Removing "_id" also clears "_lair", and both happen in the same transaction
                    // as the main removal.
                    if ("_id".equals(property.name)) {
                        EventDatabase appMeasurementDatabaseManager3 =
                            this.database;
                        checkComponent(appMeasurementDatabaseManager3);
                        String appId = appInfo.appId;
                        Preconditions.checkNotNull(appId);
                        appMeasurementDatabaseManager3.clearUserProperty(appId, "_lair");
                    }
                    EventDatabase appMeasurementDatabaseManager5 =
                        this.database;
                    checkComponent(appMeasurementDatabaseManager5);
                    String appId = appInfo.appId;
                    Preconditions.checkNotNull(appId);
                    appMeasurementDatabaseManager5.clearUserProperty(appId, property.name);
                    EventDatabase appMeasurementDatabaseManager2 =
                        this.database;
                    checkComponent(appMeasurementDatabaseManager2);
                    appMeasurementDatabaseManager2.setTransactionSuccessful();
                    Logger removedLogger = getDatabase().detailLogger;
                    Object removedName = this.appContext.consentHelper.wrapValue(property.name);
                    removedLogger.logMessage("User property removed", removedName);
                } finally {
                    EventDatabase appMeasurementDatabaseManager4 =
                        this.database;
                    checkComponent(appMeasurementDatabaseManager4);
                    appMeasurementDatabaseManager4.endTransaction();
                }
            } else {
                this.buildAppMetadata(appInfo);
            }
        }
    }

    public final Boolean checkAppVersion(AppMetadata appMetadata) {
        try {
            // Integer.MIN_VALUE in the version field means no version code was recorded, so the
            // version name is compared instead.
            if (appMetadata.getLastModified() != -2147483648L) {
                int versionCode = PackageHelper.get(appContext.appContext).getPackageInfo(0, appMetadata.getKey()).versionCode;
                if (appMetadata.getLastModified() == versionCode) {
                    return Boolean.TRUE;
                }
            } else {
                // Without a version code, compare version names instead.
                String vName = PackageHelper.get(appContext.appContext).getPackageInfo(0, appMetadata.getKey()).versionName;
                String label = appMetadata.getLabel();
                if (label != null && label.equals(vName)) {
                    return Boolean.TRUE;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Null means the package was not found, which is different from a version mismatch.
            // The caller still routes the event in that case and only logs it, and for "_ui"
            // events it does not log at all.
            return null;
        }
        // Reached only when the package exists but neither the version code nor the version name
        // matches.
        return Boolean.FALSE;
    }

    public final void stopServices() {
        getTaskExecutor().flush();
        // Services stop only when no fetch, network work or upload is in progress. Otherwise the
        // call only logs the three flags.
        if (this.fetching || this.initialized || this.hasPublicEvent) {
            Logger verboseLogger = this.getDatabase().verboseLogger;
            verboseLogger.logFull("Not stopping services. fetch, network, upload", fetching, initialized, hasPublicEvent);
        } else {
            Logger verboseLogger = getDatabase().verboseLogger;
            verboseLogger.logSimple("Stopping uploading service(s)");
            ArrayList originalActions = pendingTasks;
            // When no tasks were ever queued, the method returns without doing anything further.
            if (originalActions == null) {
                return;
            }
            // Pending tasks run on the calling thread and in list order. The list is cleared
            // afterwards, so each task runs at most once per stop. If a task throws, the rest do
            // not run and the list is not cleared.
            Iterator iterator = originalActions.iterator();
            while (iterator.hasNext()) {
                Object action = iterator.next();
                ((Runnable) action).run();
            }
            List actions2 = pendingTasks;
            Preconditions.checkNotNull(actions2);
            actions2.clear();
        }
    }

    public final long computeUploadDay() {
        ((Clock) getTimeProvider()).getClass();
        long millis = System.currentTimeMillis();
        AdIdStore storage = adIdProvider;
        storage.ensureLoaded();
        storage.flush();
        // Random per-install offset, created once and stored.
        long timeOffset = storage.storage.get();
        // A stored value of zero means no offset has been created yet. nextInt(86400000) + 1 gives
        // 1 to 86,400,000 ms (up to one full day), so the stored offset is never zero and is
        // generated only once.
        if (timeOffset == 0) {
            timeOffset = storage.measurement
                .getNetworkHelper()
                .getRandom()
                .nextInt(86400000) + 1L;
            storage.storage.set(timeOffset);
        }
        // Shifting the clock by the stored offset before dividing moves this install's day
        // boundary away from midnight UTC. The divisions turn milliseconds into whole days: for
        // example, 172,800,000 ms plus an offset of 1,000 gives day 2.
        return (millis + timeOffset)
            / 1000L
            / 60L
            / 60L
            / 24L;
    }
}
