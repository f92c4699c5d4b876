/*
 * Stores, batches and uploads measurement data for registered apps. Registrations, events, user
 * properties, conditional properties and consent are written to EventDatabase tables inside
 * transactions. uploadBundles later turns raw_events rows into gzipped bundles in the queue table,
 * and upload sends a batch of queued bundles through EventHelper. Config fetches run through
 * fetchConfig and onConfigFetched, which update RemoteConfigStore and then either upload at once
 * or call scheduleUpload; scheduleUpload picks a delay from stored timestamps and backoff timers
 * and arms a job or an alarm. Most entry points flush the task executor, require initialized, and
 * call checkComponent before each use of a component field.
 */
package app.measurement;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import ads.UploadCallback;
import handlers.ErrorContext;
import app.clock.Clock;
import app.measurement2.AudienceMembership;
import app.measurement2.BatchMessage;
import app.measurement2.BundleMessage;
import app.measurement2.EventBatchBuilder;
import app.measurement2.EventFilter;
import app.measurement2.EventFilterBuilder;
import app.measurement2.FilterTimestamp;
import app.measurement2.FilterResults;
import app.measurement2.FilterResultsBuilder;
import app.measurement2.GeneratedMessage;
import app.measurement2.EventParamBuilder;
import app.measurement2.EventParam;
import app.measurement2.EventMessage;
import app.measurement2.EventMessageBuilder;
import app.measurement2.LongList;
import app.measurement2.PermissionChecker;
import app.measurement2.PropertyFilter;
import app.measurement2.PropertyFilterBuilder;
import app.measurement2.ProtoBuilder;
import app.measurement2.SequenceFilterTimestamps;
import app.measurement2.SharedProvider;
import app.measurement2.UserProperty;
import app.measurement2.UserPropertyBuilder;
import app.shared.Sentinel;
import com.google.android.gms.common.stats.ConnectionTracker;
import com.google.android.gms.common.wrappers.Wrappers;
import collection.ObjectMap;
import com.google.android.gms.common.internal.Preconditions;
import androidx.core.content.ContextCompat;
import internal.JobSchedulerCompat;
import naming.NameMapper;
import proto.RemoteConfig;
import tasks.ConfigFetchCallback;
import tasks.StartupTask;

/**
 * The measurement service's upload controller: stores what the app logs (events, user properties,
 * conditional properties, consent) in its event database, and schedules and runs uploads and
 * config fetches.
 */
public final class AnalyticsEventHandler implements Environment {
    /** Lazily initialized singleton instance of this class. */
    public static volatile AnalyticsEventHandler instance;
    /**
     * Core object behind the accessors below. getTaskExecutor, getConfig, getLogger,
     * getTimeProvider and getUtils null-check it first; getSettings, getContext and
     * getLogFormatter read it directly.
     */
    public final MeasurementCore appContext;
    /**
     * The constructor builds two separate ProtoTextFormatter instances. This one is returned by
     * getProtoUtils and used by mergeEngagementTiming. bundleCodec handles checksums, gzip, batch
     * formatting and parameter encoding.
     */
    public final ProtoTextFormatter userPropertyHelper;
    public final ProtoTextFormatter bundleCodec;
    /**
     * Parsed remote configs per app id. The constructor also installs it as the helper of the
     * core's config registry, so string properties read through getConfig().helper come from this
     * store.
     */
    public final RemoteConfigStore configCache;
    /**
     * Network client. upload and fetchConfig send through it, and scheduleUpload and
     * onConfigFetched ask it whether the network is connected before deciding to send now or
     * later.
     */
    public final EventHelper eventDeliverer;
    /**
     * Maps an app id to a TimedRecord. buildAppMetadata stores a registration's non-empty tag
     * here. upload uses the record's name as the replacement app instance id and generates a new
     * record once its lifetime has passed.
     */
    public final HashMap appStatuses;
    /**
     * In-memory cache of ConsentSettings per app id. setConsent fills it, and getConsentState
     * fills it on a cache miss.
     */
    public final HashMap consentStates;
    /**
     * Reporter passed to EventSender.addErrorEvent whenever an event or property is rejected.
     * Examples are code 11 for a blocked event and code 9 when there are too many user properties.
     */
    public final ErrorContext errorReporter = new ErrorContext(8, this);
    /**
     * Cancels and arms the delayed upload job or alarm. scheduleUpload is the one method in this
     * class that touches it, and checkComponent guards each use.
     */
    public TaskScheduler scheduler;
    /**
     * Audience evaluator state. uploadBundles resets its fields and fills them again for every
     * bundle it builds.
     */
    public SessionManager audienceContext;
    /**
     * Install referrer helper. handleAppRecord uses it only on the first-open path.
     */
    public PlayStoreCheck batchState;
    /**
     * Backing store for every table touched here. Each method checks it with checkComponent right
     * before use, because it is assigned after construction.
     */
    public EventDatabase database;
    /**
     * Holds the ad id, the per-install offset that computeUploadDay reads, and the timers that
     * upload, onConfigFetched and scheduleUpload read and set.
     */
    public AdIdStore adIdProvider;
    /**
     * Connectivity receiver. scheduleUpload registers it when the network is down and unregisters
     * it on the other paths. getNetworkReceiver throws while it is null.
     */
    public NetworkBroadcastReceiver networkReceiver;
    /**
     * Runnables that stopServices runs and then clears, once no config fetch, network request or
     * upload is active. A null list means nothing was registered.
     */
    public ArrayList pendingTasks;
    /**
     * Queue row ids of the bundles in the current upload. A non-null value means an upload is in
     * flight, so upload returns early. resetAppData copies the list into cachedEvents.
     */
    public ArrayList listeners;
    public ArrayList cachedEvents;
    /**
     * triggerConditionalProperties passes cachedApp to putScreenParameters only when cachedAppId
     * equals the event's app id; for any other app it passes null.
     */
    public String cachedAppId;
    public ScreenRecord cachedApp;
    /**
     * The lock and channel come from initializeStorage. The same channel also holds the four-byte
     * storage version.
     */
    public FileLock dbLock;
    public FileChannel lockChannel;
    public int retryCount;
    public int retryCount2;
    /**
     * Compared with SystemClock.elapsedRealtime. While non-zero, scheduleUpload suspends
     * scheduling for one hour from this time and upload only reschedules. storeEvent resets it to
     * 0 after a raw event is inserted.
     */
    public long lastUploadTime;
    /**
     * Highest raw_events rowid passed to fillBatch. It is -1 until upload captures it, and upload
     * sets it back to -1 whenever no app has queued bundles.
     */
    public long maxRawEventRowId;
    /**
     * fetching, uploadRequested and processingUpload gate stopServices. While any of them is set,
     * pending tasks are kept.
     */
    public boolean fetching;
    public boolean uploadRequested;
    public boolean processingUpload;
    /**
     * Set on the first call to initializeStorage, so the lock and version work is attempted only
     * once per instance.
     */
    public boolean isDisabled;
    public boolean closed = false;
    /**
     * checkInitialized throws until this is true, so almost every public method fails fast before
     * startup completes.
     */
    public boolean initialized = false;


    // Adds "_err" and "_ev" parameters to the event unless it already carries an "_err" parameter.
    public static final void addErrorCode(EventMessageBuilder eventBuilder, int errorCode, String eventName) {
        // The scan makes the call idempotent. An event that already has _err keeps its first error
        // code and gets no second _ev, so a later check cannot overwrite an earlier one.
        List params = eventBuilder.getParamsList();
        for (int i = 0; i < params.size(); i++) {
            if ("_err".equals(((EventParam) params.get(i)).getName())) {
                return;
            }
        }
        // Builds the two parameters separately and appends _err and then _ev after the existing
        // ones. Example: addErrorCode(builder, 19, "currency") on an event without _err adds
        // _err=19 and _ev="currency".
        EventParamBuilder errorBuilder = EventParam.newBuilder();
        errorBuilder.setName("_err");
        errorBuilder.setIntValue(Long.valueOf(errorCode));
        EventParam errorParam = (EventParam) errorBuilder.build();
        EventParamBuilder eventNameBuilder = EventParam.newBuilder();
        eventNameBuilder.setName("_ev");
        // Every direct write to a builder's instance through a static setter or adder is preceded
        // by copyOnWrite; the same pairing is kept throughout this class.
        eventNameBuilder.copyOnWrite();
        EventParam.setStringValue((EventParam) eventNameBuilder.instance, eventName);
        EventParam eventNameParam = (EventParam) eventNameBuilder.build();
        eventBuilder.copyOnWrite();
        EventMessage.addParam((EventMessage) eventBuilder.instance, errorParam);
        eventBuilder.copyOnWrite();
        EventMessage.addParam((EventMessage) eventBuilder.instance, eventNameParam);
    }

    /**
     * Guards every component field before use. With the field still null it throws "Upload
     * Component not created". With a created but uninitialized component it throws, naming the
     * component's class.
     */
    public static final void checkComponent(InitializableHandlerComponent component) {
        if (component == null) {
            throw new IllegalStateException("Upload Component not created");
        }
        if (!component.initialized) {
            throw new IllegalStateException("Component not initialized: ".concat(String.valueOf(component.getClass())));
        }
    }

    /**
     * Registers or refreshes an app. It syncs _npa with the manifest value and wipes stored data
     * when the GMP or secondary app id changed. It reports a version change with _au, then
     * rewrites the app metadata. If the app's _f or _v aggregate does not exist yet, it logs that
     * event; an existing aggregate combined with resetDataPending logs _cd instead. All database
     * work after the id checks runs in one transaction.
     */
    public final void handleAppRecord(AppRegistration event) {
        getTaskExecutor().flush();
        checkInitialized();
        Preconditions.checkNotNull(event);
        Preconditions.checkNotEmpty(event.appId);
        // Registrations with neither id do nothing at all. storeEvent and
        // triggerConditionalProperties apply the same test.
        if (hasUserIdentifier(event)) {
            checkComponent(database);
            AppMetadata storedApp = database.getAppMetadata(event.appId);
            // A stored app with an empty GMP app id that now receives one gets its config fetch
            // time reset to 0 and its cached config dropped, so the config is fetched again under
            // the new id.
            if (storedApp != null && TextUtils.isEmpty(storedApp.getGmpAppId()) && !TextUtils.isEmpty(event.gmpAppId)) {
                storedApp.setConfigFetchedTime(0L);
                checkComponent(database);
                database.updateAppMetadata(storedApp);
                RemoteConfigStore configStore = this.configCache;
                checkComponent(configStore);
                String appId = event.appId;
                configStore.checkOnWorkerThread();
                configStore.parsedConfigs.remove(appId);
            }
            // With collection disabled, only the metadata row is refreshed; no property, consent
            // or event work follows.
            if (!event.collectionEnabled) {
                buildAppMetadata(event);
                return;
            }
            // A zero timestamp means none was supplied, so the wall clock is used. Every property
            // and event written below shares this one timestamp.
            long timestamp = event.timestamp;
            if (timestamp == 0L) {
                timestamp = System.currentTimeMillis();
            }
            // The core's pending event slot is reset, and its key and time are cleared, before the
            // registration is processed.
            PendingEvent trackingState = appContext.pendingEvent;
            trackingState.reset();
            trackingState.pendingKey = null;
            trackingState.pendingTime = 0L;
            int appType = event.appType;
            // Only 0 and 1 are accepted. Example: appType 3 logs a warning and is processed as 0,
            // so the _f aggregate and the first-open path apply.
            if (appType != 0 && appType != 1) {
                getLogger().warnLogger.logWithExtras(MeasurementLogger.wrapValue(event.appId), appType, "Incorrect app type, assuming installed app. appId, appType");
                appType = 0;
            }
            checkComponent(database);
            // Everything up to setTransactionSuccessful forms one transaction. An exception skips
            // that call, and the finally block still ends the transaction, so partial work is
            // never marked successful.
            database.beginTransaction();
            try {
                checkComponent(database);
                // _npa is managed here only while no record exists or the stored record's name
                // field is auto. Example: adPersonalization TRUE gives the value 1L. It is written
                // only when nothing is stored or the stored payload differs, and a missing
                // manifest value removes an existing record.
                EventRecord npaProperty = database.getUserProperty(event.appId, "_npa");
                if (npaProperty == null || "auto".equals(npaProperty.name)) {
                    Boolean adPersonalization = event.adPersonalization;
                    if (adPersonalization != null) {
                        ConsentState consentState = new ConsentState(timestamp, Long.valueOf(adPersonalization.booleanValue() ? 1L : 0L), "_npa", "auto");
                        if (npaProperty == null || !npaProperty.payload.equals(consentState.value)) {
                            setUserProperty(consentState, event);
                        }
                    } else if (npaProperty != null) {
                        removeUserProperty(new ConsentState(timestamp, null, "_npa", "auto"), event);
                    }
                }
                checkComponent(database);
                Preconditions.checkNotNull(event.appId);
                AppMetadata appMetadata = database.getAppMetadata(event.appId);
                if (appMetadata != null) {
                    // When the stored GMP or secondary id differs from the incoming one, every row
                    // for the app is deleted from the listed tables. appMetadata is then set to
                    // null, so the version check below is skipped and the metadata is rebuilt from
                    // scratch.
                    if (EventSender.isAppIdChanged(event.gmpAppId, appMetadata.getGmpAppId(), event.secondaryAppId, appMetadata.getSecondaryAppId())) {
                        getLogger().warnLogger
                                .logMessage("New GMP App Id passed in. Removing cached database data. appId",
                                MeasurementLogger.wrapValue(appMetadata.getKey()));
                        checkComponent(database);
                        String staleAppId = appMetadata.getKey();
                        database.ensureInitialized();
                        database.checkReady();
                        Preconditions.checkNotEmpty(staleAppId);
                        try {
                            SQLiteDatabase db = database.getWritableDatabase();
                            String[] whereArgs = {staleAppId};
                            // The per-table delete counts are summed only for the log line. An
                            // SQLiteException from any delete skips the remaining deletes and is
                            // logged without being rethrown.
                            int deleted = db.delete("events", "app_id=?", whereArgs)
                                    + db.delete("user_attributes", "app_id=?", whereArgs)
                                    + db.delete("conditional_properties", "app_id=?", whereArgs)
                                    + db.delete("apps", "app_id=?", whereArgs)
                                    + db.delete("raw_events", "app_id=?", whereArgs)
                                    + db.delete("raw_events_metadata", "app_id=?", whereArgs)
                                    + db.delete("event_filters", "app_id=?", whereArgs)
                                    + db.delete("property_filters", "app_id=?", whereArgs)
                                    + db.delete("audience_filter_values", "app_id=?", whereArgs)
                                    + db.delete("consent_settings", "app_id=?", whereArgs);
                            SharedProvider.INSTANCE.get();
                            // default_event_params is cleared only when the defaultEventParams
                            // config check passes; otherwise its rows survive the id change.
                            if (database.core.configRegistry.check(null, ConfigDefaults.defaultEventParams)) {
                                deleted += db.delete("default_event_params", "app_id=?", whereArgs);
                            }
                            if (deleted > 0) {
                                database.core.getLogger().verboseLogger.logWithExtras(staleAppId, deleted, "Deleted application data. app, records");
                            }
                        } catch (SQLiteException e) {
                            database.core.getLogger().errorLogger.logWithExtras(MeasurementLogger.wrapValue(staleAppId), e, "Error deleting application data. appId, error");
                        }
                        appMetadata = null;
                    }
                }
                if (appMetadata != null) {
                    // Integer.MIN_VALUE means no version code was stored; in that
                    // case the version name is compared instead.
                    boolean versionCodeChanged = appMetadata.getVersionCode() != Integer.MIN_VALUE
                            && appMetadata.getVersionCode() != event.versionCode;
                    String previousVersionName = appMetadata.getVersionName();
                    if (versionCodeChanged
                            || (appMetadata.getVersionCode() == Integer.MIN_VALUE && previousVersionName != null && !previousVersionName.equals(event.versionName))) {
                        // Example: stored version code 12 and incoming 13 sends an _au event whose
                        // _pv parameter holds the old version name. Without a stored code, version
                        // name 1.0 against 1.1 does the same. The event goes straight to
                        // triggerConditionalProperties, so no default parameters are merged.
                        Bundle bundle = new Bundle();
                        bundle.putString("_pv", previousVersionName);
                        triggerConditionalProperties(new Invocation("_au", new BundleHolder(bundle), "auto", timestamp), event);
                    }
                }
                // The metadata is rewritten only after the version comparison above, because that
                // comparison must read the old stored version before this call overwrites it.
                buildAppMetadata(event);
                EventAggregate appIdInfo;
                int isUpdate;
                // appType selects the aggregate that marks an earlier open: _f for 0 and _v for 1.
                // isUpdate records which branch to take when that aggregate is absent.
                if (appType == 0) {
                    checkComponent(database);
                    appIdInfo = database.getEventAggregate(event.appId, "_f");
                    isUpdate = 0;
                } else {
                    checkComponent(database);
                    appIdInfo = database.getEventAggregate(event.appId, "_v");
                    isUpdate = 1;
                }
                if (appIdInfo == null) {
                    // Next full hour after the event time.
                    long nextHour = (timestamp / 3600000L + 1L) * 3600000L;
                    // Example: timestamp 5,400,000 ms gives nextHour 7,200,000. A timestamp
                    // exactly on an hour, such as 3,600,000, also moves on to 7,200,000. The value
                    // becomes the _fot or _fvt user property.
                    if (isUpdate == 0) {
                        setUserProperty(new ConsentState(timestamp, Long.valueOf(nextHour), "_fot", "auto"), event);
                        getTaskExecutor().flush();
                        // Install referrer lookup. The intent is bound only when the service
                        // resolves, its package matches the component's package, and
                        // isPlayStoreCompatible passes both before and at binding time. Each
                        // failure only logs; the _f event below is sent regardless.
                        PlayStoreCheck referrerReporter = batchState;
                        Preconditions.checkNotNull(referrerReporter);
                        String packageName = event.appId;
                        if (packageName != null && !packageName.isEmpty()) {
                            referrerReporter.app.getTaskExecutor().flush();
                            if (!referrerReporter.isPlayStoreCompatible()) {
                                referrerReporter.app.getLogger().infoLogger.logSimple("Install Referrer Reporter is not available");
                            } else {
                                InstallReferrerConnection connection = new InstallReferrerConnection(referrerReporter, packageName);
                                referrerReporter.app.getTaskExecutor().flush();
                                Intent intent = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE");
                                intent.setComponent(new ComponentName("com.android.vending",
                                        "com.google.android.finsky.externalreferrer.GetInstallReferrerService"));
                                PackageManager packageManager = referrerReporter.app.appContext.getPackageManager();
                                if (packageManager == null) {
                                    referrerReporter.app.getLogger().warnStoreOnlyLogger.logSimple("Failed to obtain Package Manager to verify binding conditions for Install Referrer");
                                } else {
                                    // Only the first resolved service is inspected. A result whose
                                    // serviceInfo is null is passed over without any log.
                                    List<ResolveInfo> services = packageManager.queryIntentServices(intent, 0);
                                    if (services != null && !services.isEmpty()) {
                                        ServiceInfo serviceInfo = services.get(0).serviceInfo;
                                        if (serviceInfo != null) {
                                            String servicePackage = serviceInfo.packageName;
                                            if (serviceInfo.name != null && "com.android.vending".equals(servicePackage)
                                                    && referrerReporter.isPlayStoreCompatible()) {
                                                Intent bindIntent = new Intent(intent);
                                                try {
                                                    // The bind result is only logged. The connection
                                                    // object built above is handed to the bind, and a
                                                    // RuntimeException from binding is logged rather
                                                    // than thrown.
                                                    boolean bound = ConnectionTracker.getInstance().bindService(referrerReporter.app.appContext, bindIntent, connection, 1);
                                                    referrerReporter.app.getLogger().verboseLogger
                                                            .logMessage("Install Referrer Service is",
                                                            bound ? "available" : "not available");
                                                } catch (RuntimeException e) {
                                                    referrerReporter.app.getLogger().errorLogger
                                                            .logMessage("Exception occurred while binding to Install Referrer Service",
                                                            e.getMessage());
                                                }
                                            } else {
                                                referrerReporter.app.getLogger().warnLogger.logSimple("Play Store version 8.3.73 or higher required for Install Referrer");
                                            }
                                        }
                                    } else {
                                        referrerReporter.app.getLogger().infoLogger.logSimple("Play Service for fetching Install Referrer is unavailable on device");
                                    }
                                }
                            }
                        } else {
                            referrerReporter.app.getLogger().warnStoreOnlyLogger.logSimple("Install Referrer Reporter was called with invalid app package name");
                        }
                        getTaskExecutor().flush();
                        checkInitialized();
                        // The _f parameters start at fixed values. _uwa, _pfo, _sys and _sysu are
                        // overwritten below from package data and the first-open count, and _dac
                        // is added only for deferred analytics.
                        Bundle bundle = new Bundle();
                        bundle.putLong("_c", 1L);
                        bundle.putLong("_r", 1L);
                        bundle.putLong("_uwa", 0L);
                        bundle.putLong("_pfo", 0L);
                        bundle.putLong("_sys", 0L);
                        bundle.putLong("_sysu", 0L);
                        bundle.putLong("_et", 1L);
                        if (event.deferredAnalytics) {
                            bundle.putLong("_dac", 1L);
                        }
                        String appId = event.appId;
                        Preconditions.checkNotNull(appId);
                        checkComponent(database);
                        Preconditions.checkNotEmpty(appId);
                        database.checkReady();
                        database.ensureInitialized();
                        // firstOpenCount comes from the database and feeds _pfo. With
                        // updateTracking on, it also decides whether _uwa is set.
                        long firstOpenCount = database.getFirstOpenCount(appId);
                        if (appContext.appContext.getPackageManager() == null) {
                            getLogger().errorLogger
                                    .logMessage("PackageManager is null, first open report might be inaccurate. appId",
                                    MeasurementLogger.wrapValue(appId));
                        } else {
                            PackageInfo packageInfo;
                            try {
                                // Missing package or application info only logs an error and
                                // leaves the matching parameters at their defaults; the event is
                                // still sent.
                                packageInfo = Wrappers.packageManager(appContext.appContext).getPackageInfo(appId, 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                getLogger().errorLogger
                                        .logWithExtras(MeasurementLogger.wrapValue(appId), e,
                                        "Package info is null, first open report might be inaccurate. appId");
                                packageInfo = null;
                            }
                            if (packageInfo != null) {
                                long firstInstallTime = packageInfo.firstInstallTime;
                                if (firstInstallTime != 0L) {
                                    boolean freshInstall;
                                    // Equal first-install and last-update times give _fi = 1.
                                    // Different times give _fi = 0 and set _uwa = 1, except that
                                    // with updateTracking enabled _uwa is set only when
                                    // firstOpenCount is 0. A firstInstallTime of 0 skips _fi
                                    // altogether.
                                    if (firstInstallTime != packageInfo.lastUpdateTime) {
                                        if (getConfig().check(null, ConfigDefaults.updateTracking)) {
                                            if (firstOpenCount == 0L) {
                                                bundle.putLong("_uwa", 1L);
                                                firstOpenCount = 0L;
                                            }
                                        } else {
                                            bundle.putLong("_uwa", 1L);
                                        }
                                        freshInstall = false;
                                    } else {
                                        freshInstall = true;
                                    }
                                    setUserProperty(new ConsentState(timestamp, Long.valueOf(freshInstall ? 1L : 0L), "_fi", "auto"), event);
                                }
                            }
                            ApplicationInfo applicationInfo;
                            try {
                                applicationInfo = Wrappers.packageManager(appContext.appContext).getApplicationInfo(appId, 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                getLogger().errorLogger
                                        .logWithExtras(MeasurementLogger.wrapValue(appId), e,
                                        "Application info is null, first open report might be inaccurate. appId");
                                applicationInfo = null;
                            }
                            if (applicationInfo != null) {
                                // Two bits of the application flags set _sys and _sysu. Each stays
                                // 0 when its bit is clear.
                                if ((applicationInfo.flags & 1) != 0) {
                                    bundle.putLong("_sys", 1L);
                                }
                                if ((applicationInfo.flags & 128) != 0) {
                                    bundle.putLong("_sysu", 1L);
                                }
                            }
                        }
                        // Only a non-negative count is reported. Otherwise _pfo keeps its initial
                        // 0.
                        if (firstOpenCount >= 0L) {
                            bundle.putLong("_pfo", firstOpenCount);
                        }
                        // processEvent merges the stored default parameters, dispatches the event
                        // and stores it through triggerConditionalProperties.
                        processEvent(new Invocation("_f", new BundleHolder(bundle), "auto", timestamp), event);
                    } else {
                        // Update path: _fvt gets the next full hour, and a _v event with the fixed
                        // counters is logged.
                        setUserProperty(new ConsentState(timestamp, Long.valueOf(nextHour), "_fvt", "auto"), event);
                        getTaskExecutor().flush();
                        checkInitialized();
                        Bundle bundle = new Bundle();
                        bundle.putLong("_c", 1L);
                        bundle.putLong("_r", 1L);
                        bundle.putLong("_et", 1L);
                        if (event.deferredAnalytics) {
                            bundle.putLong("_dac", 1L);
                        }
                        processEvent(new Invocation("_v", new BundleHolder(bundle), "auto", timestamp), event);
                    }
                } else if (event.resetDataPending) {
                    // An app that already has its aggregate logs nothing here unless
                    // resetDataPending is set, which sends an empty _cd event.
                    Bundle bundle = new Bundle();
                    processEvent(new Invocation("_cd", new BundleHolder(bundle), "auto", timestamp), event);
                }
                checkComponent(database);
                database.setTransactionSuccessful();
            } finally {
                checkComponent(database);
                database.endTransaction();
            }
            return;
        }
    }

    /**
     * Handles a config fetch result. Success means status 200, 204 or 304 with no error; 404
     * follows the success branch with an empty config. Any other result records the failure time,
     * drops the stored Last-Modified value, starts the fetch backoff (plus the throttle backoff
     * for 503 and 429) and reschedules. Success stores the body or keeps the cached config, stamps
     * the fetch time, and either uploads now or schedules. fetching is cleared and stopServices
     * runs on every path.
     */
    public final void onConfigFetched(String appId, int statusCode, Throwable error, byte[] content, Map headers) {
        getTaskExecutor().flush();
        checkInitialized();
        Preconditions.checkNotEmpty(appId);
        try {
            // A null body becomes empty, so the size log reads 0 and storeRemoteConfig never
            // receives null for a 200 or 204.
            if (content == null) {
                content = new byte[0];
            }
            LogHelper dbg = getLogger().verboseLogger;
            Integer responseSize = content.length;
            dbg.logMessage("onConfigFetched. Response size", responseSize);
            checkComponent(database);
            database.beginTransaction();
            try {
                checkComponent(database);
                AppMetadata appMetadata = database.getAppMetadata(appId);
                boolean success = (statusCode == 200 || statusCode == 204 || statusCode == 304) && error == null;
                // An unknown app is only logged. The transaction is still marked successful with
                // nothing written.
                if (appMetadata == null) {
                    getLogger().warnLogger.logMessage("App does not exist in onConfigFetched. appId", MeasurementLogger.wrapValue(appId));
                } else if (!success && statusCode != 404) {
                    long currentTimeMillis = System.currentTimeMillis();
                    appMetadata.store.getTaskExecutor().flush();
                    // dirty is raised only when the stored failure time actually changes, so
                    // updateAppMetadata writes only when there is something new.
                    appMetadata.dirty |= appMetadata.failedConfigFetchTime != currentTimeMillis;
                    appMetadata.failedConfigFetchTime = currentTimeMillis;
                    checkComponent(database);
                    database.updateAppMetadata(appMetadata);
                    getLogger().verboseLogger.logWithExtras(statusCode, error, "Fetching config failed. code, error");
                    RemoteConfigStore configStore = this.configCache;
                    checkComponent(configStore);
                    configStore.checkOnWorkerThread();
                    // Storing null for Last-Modified means the next fetchConfig sends no
                    // If-Modified-Since header, so the following request is unconditional.
                    configStore.lastModifiedTimes.put(appId, null);
                    BackoffTimer fetchBackoff = adIdProvider.fetchBackoff;
                    fetchBackoff.set(System.currentTimeMillis());
                    // HTTP 503 and 429 also set the throttle backoff timer. Both timers take the
                    // current wall-clock time.
                    if (statusCode == 503 || statusCode == 429) {
                        BackoffTimer throttleBackoff = adIdProvider.throttleBackoff;
                        throttleBackoff.set(System.currentTimeMillis());
                    }
                    scheduleUpload();
                } else {
                    List lastModifiedHeader;
                    // Only the first value of the Last-Modified and ETag headers is kept. ETag is
                    // read only when the etagEnabled check passes; otherwise null is stored with
                    // the config.
                    if (headers != null) {
                        lastModifiedHeader = (List) headers.get("Last-Modified");
                    } else {
                        lastModifiedHeader = null;
                    }
                    String lastModified = lastModifiedHeader != null && !lastModifiedHeader.isEmpty() ? (String) lastModifiedHeader.get(0) : null;
                    String eTag;
                    if (getConfig().check(null, ConfigDefaults.etagEnabled)) {
                        List eTagHeader;
                        if (headers != null) {
                            eTagHeader = (List) headers.get("ETag");
                        } else {
                            eTagHeader = null;
                        }
                        if (eTagHeader != null && !eTagHeader.isEmpty()) {
                            eTag = (String) eTagHeader.get(0);
                        } else {
                            eTag = null;
                        }
                    } else {
                        eTag = null;
                    }
                    // 200 and 204 store the new body with its validators. 304 and 404 keep
                    // whatever is cached and store an empty config only when nothing is cached
                    // yet, so later lookups still find a config.
                    if (statusCode != 404 && statusCode != 304) {
                        RemoteConfigStore configStore = this.configCache;
                        checkComponent(configStore);
                        configStore.storeRemoteConfig(appId, lastModified, eTag, content);
                    } else {
                        RemoteConfigStore configStore = this.configCache;
                        checkComponent(configStore);
                        if (configStore.getParsedConfig(appId) == null) {
                            checkComponent(configCache);
                            configCache.storeRemoteConfig(appId, null, null, null);
                        }
                    }
                    // The fetch time is stamped for every non-failure outcome, 404 included, and
                    // written with the metadata in the same transaction.
                    appMetadata.setConfigFetchedTime(System.currentTimeMillis());
                    checkComponent(database);
                    database.updateAppMetadata(appMetadata);
                    if (statusCode == 404) {
                        getLogger().warnLogcatOnlyLogger.logMessage("Config not found. Using empty config. appId", appId);
                    } else {
                        getLogger().verboseLogger.logWithExtras(statusCode, responseSize, "Successfully fetched config. Got network response. code, size");
                    }
                    EventHelper helper = eventDeliverer;
                    checkComponent(helper);
                    // With the network up and raw events or queued bundles waiting, upload runs at
                    // once; otherwise scheduleUpload decides when to try.
                    if (helper.isConnected() && hasPendingUploads()) {
                        upload();
                    } else {
                        scheduleUpload();
                    }
                }
                checkComponent(database);
                database.setTransactionSuccessful();
            } finally {
                checkComponent(database);
                database.endTransaction();
            }
        } finally {
            // fetchConfig set fetching. Clearing it here, even after an exception, lets
            // stopServices run pending tasks once no upload is active either.
            this.fetching = false;
            this.stopServices();
        }
    }

    /**
     * Requests the app's remote config over the network. The URL is built from the ConfigDefaults
     * scheme and authority, the config id path and fixed query parameters. Conditional headers are
     * added only when a parsed config is already cached. The request is posted to the network
     * executor, and the result is reported through onConfigFetched.
     */
    public final void fetchConfig(AppMetadata appMetadata) {
        getTaskExecutor().flush();
        ObjectMap map;
        // When both the GMP app id and the secondary app id are empty there is no config id. The
        // fetch is skipped and reported at once with status 204 and no body.
        if (TextUtils.isEmpty(appMetadata.getGmpAppId()) && TextUtils.isEmpty(appMetadata.getSecondaryAppId())) {
            // Nothing to request a configuration for: report an empty response right away.
            String appId = appMetadata.getKey();
            Preconditions.checkNotNull(appId);
            onConfigFetched(appId, 204, null, null, null);
            return;
        }
        Uri.Builder builder = new Uri.Builder();
        String configId = appMetadata.getGmpAppId();
        // The GMP app id is preferred as the config id, and the secondary app id is used only when
        // the GMP app id is empty.
        if (TextUtils.isEmpty(configId)) {
            configId = appMetadata.getSecondaryAppId();
        }
        // Example: config id X gives
        // <scheme>://<authority>/config/app/X?platform=android&gmp_version=74029&runtime_version=0,
        // with scheme and authority read from ConfigDefaults.
        Uri.Builder encodedAuthority =
            builder
                .scheme((String) ConfigDefaults.scheme.get((Object) null))
                .encodedAuthority((String) ConfigDefaults.authority.get((Object) null));
        String configPath = String.valueOf(configId);
        String concat = "config/app/".concat(configPath);
        Uri.Builder builder2 = encodedAuthority.path(concat).appendQueryParameter("platform", "android");
        appContext.configHelper.checkInitialized();
        Uri.Builder builder3 = builder2.appendQueryParameter("gmp_version", String.valueOf(74029L));
        builder3.appendQueryParameter("runtime_version", "0");
        String uri = builder.build().toString();
        try {
            String appId = appMetadata.getKey();
            Preconditions.checkNotNull(appId);
            // The URL is parsed before fetching is set, so a malformed URL only logs in the catch
            // block below and never leaves fetching raised.
            URL url = new URL(uri);
            getLogger().verboseLogger.logMessage("Fetching remote configuration", appId);
            RemoteConfigStore appMeasurementConfigStore =
                this.configCache;
            checkComponent(appMeasurementConfigStore);
            RemoteConfig config = appMeasurementConfigStore.getParsedConfig(appId);
            checkComponent(configCache);
            configCache.checkInitialized();
            String lastModified = (String) configCache.lastModifiedTimes.getOrDefault(appId, null);
            // Without a cached parsed config no conditional headers are sent, so the server must
            // return the full body. Example: with a cached config, stored Last-Modified L and ETag
            // E, and enableEtag on, the request carries If-Modified-Since: L and If-None-Match: E.
            if (config != null) {
                boolean isEmpty = TextUtils.isEmpty(lastModified);
                if (!isEmpty) {
                    map = new ObjectMap();
                    map.put("If-Modified-Since", lastModified);
                } else {
                    map = null;
                }
                SharedProvider.INSTANCE.get();
                if (getConfig().check(null, ConfigDefaults.enableEtag)) {
                    checkComponent(configCache);
                    configCache.checkInitialized();
                    String eTag = (String) configCache.eTags.getOrDefault(appId, null);
                    boolean noETag = TextUtils.isEmpty(eTag);
                    if (!noETag) {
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
            // Set before posting, so stopServices, which checks this flag, keeps pending tasks
            // until onConfigFetched clears it.
            this.fetching = true;
            EventHelper networkClient =
                eventDeliverer;
            checkComponent(networkClient);
            ConfigFetchCallback fetchCallback = new ConfigFetchCallback(7, this);
            networkClient.prepare();
            networkClient.open();
            // The task receives the app id, URL, a null body slot and the header map, which is
            // null when no conditional header applies. It is posted to the network thread of the
            // client's core.
            Runnable uploadRunnable = new ConfigFetchTask(networkClient, appId, url, null, map,
                fetchCallback);

            MeasurementCore measurementCore = networkClient.core;
            TaskExecutor taskExecutor = measurementCore.getTaskExecutor();
            taskExecutor.postToNetwork(uploadRunnable);
        } catch (MalformedURLException e) {
            LogHelper errorLogger = this.getLogger().errorLogger;
            Object wrappedAppId = LogHelper.wrapValue(appMetadata.getKey());
            errorLogger.logWithExtras(wrappedAppId, uri, "Failed to parse config URL. Not fetching. appId");
        }
    }

    /**
     * Re-enters an event for an app known only by its id. It rebuilds an AppRegistration from the
     * stored metadata and consent, checks the installed version, and passes the event to
     * processEvent.
     */
    public final void routeEvent(Invocation invocation, String appId) {
        checkComponent(database);
        AppMetadata appMetadata = database.getAppMetadata(appId);

        // Events are dropped when no metadata or no version name is stored for the app.
        if (appMetadata != null && !TextUtils.isEmpty(appMetadata.getVersionName())) {
            // checkAppVersion returns null when the package is not installed. In that case the
            // event is still processed, and the warning is skipped for _ui events. FALSE drops the
            // event.
            Boolean versionMatches = checkAppVersion(appMetadata);
            if (versionMatches == null) {
                boolean equals = "_ui".equals(invocation.name);
                if (!equals) {
                    LogHelper warnLogger = this.getLogger().warnLogger;
                    Object wrappedAppId = LogHelper.wrapValue(appId);
                    warnLogger.logMessage("Could not find package. appId", wrappedAppId);
                }
            } else if (!versionMatches) {
                LogHelper errorLogger = this.getLogger().errorLogger;
                Object wrappedAppId = LogHelper.wrapValue(appId);
                errorLogger.logMessage("App version does not match; dropping event. appId", wrappedAppId);
                return;
            }

            String gmpAppId = appMetadata.getGmpAppId();
            String versionName = appMetadata.getVersionName();
            long versionCode = appMetadata.getVersionCode();
            // Fields are read one at a time from the stored record, with a flush before each
            // direct field read, the same access pattern getAppMetadata follows.
            appMetadata.store.getTaskExecutor().flush();
            String appStore = appMetadata.appStore;
            appMetadata.store.getTaskExecutor().flush();
            long gmpVersion = appMetadata.gmpVersion;
            appMetadata.store.getTaskExecutor().flush();
            long devCertHash = appMetadata.devCertHash;
            appMetadata.store.getTaskExecutor().flush();
            boolean collectionEnabled = appMetadata.collectionEnabled;
            String firebaseInstanceId = appMetadata.getFirebaseInstanceId();
            appMetadata.store.getTaskExecutor().flush();
            appMetadata.store.getTaskExecutor().flush();
            boolean adIdCollectionEnabled = appMetadata.adIdCollectionEnabled;
            String secondaryAppId = appMetadata.getSecondaryAppId();
            appMetadata.store.getTaskExecutor().flush();
            Boolean adPersonalization = appMetadata.enabled;
            appMetadata.store.getTaskExecutor().flush();
            long version = appMetadata.version;
            appMetadata.store.getTaskExecutor().flush();
            ArrayList items = appMetadata.items;
            ConsentSettings consentSettings = this.getConsentState(appId);
            String consentSignals = consentSettings.serialize();

            // Values that the stored record does not keep are passed as fixed literals (null,
            // false, 0 and empty strings). The consent string comes from getConsentState,
            // serialized.
            AppRegistration appInfo = new AppRegistration(
                appId, gmpAppId, versionName,
                versionCode, appStore,
                gmpVersion, devCertHash, null,
                collectionEnabled, false, firebaseInstanceId,
                0L, 0, adIdCollectionEnabled,
                false, secondaryAppId, adPersonalization,
                version, items, consentSignals, "",
                null
            );
            processEvent(invocation, appInfo);
            return;
        }
        LogHelper detailLogger = this.getLogger().debugLogger;
        detailLogger.logMessage("No app data available; dropping event", appId);
    }

    /**
     * Adds or updates a conditional user property. A property already active keeps its stored
     * origin, times, trigger and triggered event and takes only the new value. An inactive
     * property without a trigger event name is activated at once and its user property written.
     * Any other property stays inactive until triggerConditionalProperties sees its trigger event.
     * The parcel is stored in every case.
     */
    public final void setConditionalUserProperty(ConditionalPropertyParcel property, AppRegistration appInfo) {
        Preconditions.checkNotNull(property);
        Preconditions.checkNotEmpty(property.appId);
        Preconditions.checkNotNull(property.origin);
        Preconditions.checkNotNull(property.value);
        Preconditions.checkNotEmpty(property.value.name);
        getTaskExecutor().flush();
        checkInitialized();

        if (hasUserIdentifier(appInfo)) {
            if (!appInfo.collectionEnabled) {
                this.buildAppMetadata(appInfo);
                return;
            }

            // The method works on a parcel built from the argument, with active cleared. The
            // branches below decide whether it ends up active.
            property = new ConditionalPropertyParcel(property);
            property.active = false;

            checkComponent(database);
            database.beginTransaction();
            try {
                boolean isActive = false;

                checkComponent(database);
                String name = property.appId;
                Preconditions.checkNotNull(name);
                ConditionalPropertyParcel active = database.getConditionalProperty(name,
                    property.value.name);

                // A different origin only logs a warning. When the stored property is active, its
                // origin still wins below.
                if (active != null && !active.origin.equals(property.origin)) {
                    Object formattedName = this.appContext.consentHelper.wrapValue(property.value.name);
                    LogHelper warnLogger = this.getLogger().warnLogger;
                    warnLogger.logFull("Updating a conditional user property with different origin. name, origin, origin (from DB)", formattedName, property.origin, active.origin);
                }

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
                    // isActive marks only a fresh activation. The triggered event is therefore
                    // logged once, not again on later updates of an already active property.
                    isActive = true;
                }

                if (property.active) {
                    String appId = property.appId;
                    Preconditions.checkNotNull(appId);
                    Object propertyValue = property.value.getValue();
                    Preconditions.checkNotNull(propertyValue);
                    EventRecord userProperty = new EventRecord(
                        appId,
                        property.origin,
                        property.value.name,
                        property.value.timestamp,
                        propertyValue);

                    checkComponent(database);
                    // insertUserProperty returns false when the user property limit is reached.
                    // The conditional parcel is still stored below.
                    if (database.insertUserProperty(userProperty)) {
                        LogHelper detailLogger = getLogger().debugLogger;
                        Object formattedKey = this.appContext.consentHelper.wrapValue(userProperty.key);
                        detailLogger.logFull("User property updated immediately", property.appId, formattedKey, userProperty.payload);
                    } else {
                        LogHelper errorLogger = getLogger().errorLogger;
                        Object wrappedName = LogHelper.wrapValue(property.appId);
                        Object formattedKey = this.appContext.consentHelper.wrapValue(userProperty.key);
                        errorLogger.logFull("(2)Too many active user properties, ignoring", wrappedName, formattedKey, userProperty.payload);
                    }
                    if (isActive) {
                        Invocation triggeredEvent = property.triggeredEvent;
                        if (triggeredEvent != null) {
                            // The logged event is built from the stored triggered event and the
                            // property's creation time, and goes through storeEvent in this same
                            // transaction.
                            Invocation eventActionWhenAdded = new Invocation(triggeredEvent, property.creationTime);
                            storeEvent(eventActionWhenAdded, appInfo);
                        }
                    }
                }

                checkComponent(database);
                if (database.insertConditionalProperty(property)) {
                    LogHelper detailLogger = getLogger().debugLogger;
                    Object formattedName = this.appContext.consentHelper.wrapValue(property.value.name);
                    Object value = property.value.getValue();
                    detailLogger.logFull("Conditional property added", property.appId, formattedName, value);
                } else {
                    LogHelper errorLogger = this.getLogger().errorLogger;
                    Object wrappedName = LogHelper.wrapValue(property.appId);
                    Object formattedName = this.appContext.consentHelper.wrapValue(property.value.name);
                    Object value = property.value.getValue();
                    errorLogger.logFull("Too many conditional properties, ignoring", wrappedName, formattedName, value);
                }

                checkComponent(database);
                database.setTransactionSuccessful();
            } finally {
                checkComponent(database);
                database.endTransaction();
            }
        }
    }

    /**
     * Caches the settings for the app and persists their serialized form in consent_settings,
     * keeping one row per app id.
     */
    public final void setConsent(String appId, ConsentSettings consentSettings) {
        getTaskExecutor().flush();
        checkInitialized();
        // The cache is updated before the write, so a failed write still leaves the new settings
        // in effect for this instance.
        this.consentStates.put(appId, consentSettings);

        checkComponent(database);
        Preconditions.checkNotNull(appId);
        database.ensureInitialized();
        database.ensureInitialized();
        ContentValues contentValues = new ContentValues();
        contentValues.put("app_id", appId);
        String serializedConsent = consentSettings.serialize();
        contentValues.put("consent_state", serializedConsent);
        try {
            SQLiteDatabase writableSQLiteDatabase =
                database.getWritableDatabase();
            // With CONFLICT_REPLACE, an existing row for
            // the same app_id is replaced instead of rejected. A result of -1 means the write
            // failed without throwing.
            long rowId = writableSQLiteDatabase.insertWithOnConflict("consent_settings", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            if (rowId == -1) {
                LogHelper errorLogger = database.core.getLogger().errorLogger;
                Object wrappedAppId = LogHelper.wrapValue(appId);
                errorLogger.logMessage("Failed to insert/update consent setting (got -1). appId", wrappedAppId);
            }
        } catch (SQLiteException e) {
            LogHelper errorLogger = database.core.getLogger().errorLogger;
            Object wrappedAppId = LogHelper.wrapValue(appId);
            errorLogger.logWithExtras(wrappedAppId, e, "Error storing consent setting. appId, error");
        }
    }

    /**
     * Removes a stored user property for the app. Removing _npa while the registration carries a
     * manifest value writes that value back instead of deleting. Removing _id also deletes _lair
     * in the same transaction as the metadata refresh.
     */
    public final void removeUserProperty(ConsentState property, AppRegistration appInfo) {
        getTaskExecutor().flush();
        checkInitialized();

        if (hasUserIdentifier(appInfo)) {
            if (appInfo.collectionEnabled) {
                // Example: with adPersonalization FALSE, removing _npa turns into setting _npa to
                // 0 with origin auto and the current time.
                if ("_npa".equals(property.name) && appInfo.adPersonalization != null) {
                    LogHelper detailLogger = getLogger().debugLogger;
                    detailLogger.logSimple("Falling back to manifest metadata value for ad personalization");

                    long currentTimeMillis = System.currentTimeMillis();
                    Boolean adPersonalization = appInfo.adPersonalization;
                    long npaValue = adPersonalization.booleanValue() ? 1L : 0L;

                    ConsentState rawUserPropertyParcel = new ConsentState(currentTimeMillis, Long.valueOf(npaValue), "_npa", "auto");
                    setUserProperty(rawUserPropertyParcel, appInfo);
                    return;
                }
                LogHelper detailLogger = getLogger().debugLogger;
                Object formattedName = this.appContext.consentHelper.wrapValue(property.name);
                detailLogger.logMessage("Removing user property", formattedName);
                checkComponent(database);
                database.beginTransaction();
                try {
                    this.buildAppMetadata(appInfo);
                    // _lair goes along with _id. setUserProperty likewise drops _lair when _id
                    // changes to a different value.
                    if ("_id".equals(property.name)) {
                        checkComponent(database);
                        String appId = appInfo.appId;
                        Preconditions.checkNotNull(appId);
                        database.deleteUserProperty(appId, "_lair");
                    }
                    checkComponent(database);
                    String appId = appInfo.appId;
                    Preconditions.checkNotNull(appId);
                    database.deleteUserProperty(appId, property.name);
                    checkComponent(database);
                    database.setTransactionSuccessful();
                    LogHelper removedLogger = getLogger().debugLogger;
                    Object removedName = this.appContext.consentHelper.wrapValue(property.name);
                    removedLogger.logMessage("User property removed", removedName);
                } finally {
                    checkComponent(database);
                    database.endTransaction();
                }
            } else {
                this.buildAppMetadata(appInfo);
            }
        }
    }

    /**
     * Compares the stored version with the installed package. It returns TRUE on a match, FALSE on
     * a mismatch, and null when the package manager cannot find the package.
     */
    public final Boolean checkAppVersion(AppMetadata appMetadata) {
        try {
            // Integer.MIN_VALUE as the stored version code means no version code was recorded, so the
            // version name is compared instead.
            if (appMetadata.getVersionCode() != Integer.MIN_VALUE) {
                int versionCode = Wrappers.packageManager(appContext.appContext).getPackageInfo(appMetadata.getKey(), 0).versionCode;
                // Example: stored code 41 and installed code 41 give TRUE; stored 41 and installed
                // 42 give FALSE.
                if (appMetadata.getVersionCode() == versionCode) {
                    return Boolean.TRUE;
                }
            } else {
                // Without a version code, compare version names instead.
                String installedVersionName = Wrappers.packageManager(appContext.appContext).getPackageInfo(appMetadata.getKey(), 0).versionName;
                String storedVersionName = appMetadata.getVersionName();
                // A null stored name never matches, so the result is FALSE.
                if (storedVersionName != null && storedVersionName.equals(installedVersionName)) {
                    return Boolean.TRUE;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return Boolean.FALSE;
    }

    /**
     * Runs and clears pendingTasks, but only when no config fetch, network request or upload is
     * active; otherwise it just logs the three flags. onConfigFetched and upload call it again
     * from their finally blocks after clearing their flags.
     */
    public final void stopServices() {
        getTaskExecutor().flush();
        if (this.fetching || this.uploadRequested || this.processingUpload) {
            LogHelper verboseLogger = this.getLogger().verboseLogger;
            verboseLogger.logFull("Not stopping services. fetch, network, upload", fetching, uploadRequested, processingUpload);
        } else {
            LogHelper verboseLogger = getLogger().verboseLogger;
            verboseLogger.logSimple("Stopping uploading service(s)");
            // A null list means nothing was registered, so the method returns without clearing
            // anything.
            ArrayList originalActions = pendingTasks;
            if (originalActions == null) {
                return;
            }
            Iterator iterator = originalActions.iterator();
            while (iterator.hasNext()) {
                Object action = iterator.next();
                ((Runnable) action).run();
            }
            Preconditions.checkNotNull(pendingTasks);
            pendingTasks.clear();
        }
    }

    /**
     * Returns the day index used for the daily event counters: wall-clock millis plus a
     * per-install offset, divided by the number of milliseconds in a day.
     */
    public final long computeUploadDay() {
        long millis = System.currentTimeMillis();
        AdIdStore storage = adIdProvider;
        storage.ensureLoaded();
        storage.flush();
        // Random per-install offset, created once and stored.
        long timeOffset = storage.storage.get();
        // Zero means no offset has been stored yet. nextInt(86400000)+1 gives 1 to 86,400,000 ms,
        // so a stored offset is never zero again. Example: offset 3,600,000 and millis 862,200,000
        // give 865,800,000 / 86,400,000 = day 10, where the plain clock would give day 9.
        if (timeOffset == 0) {
            timeOffset = storage.measurement
                .getEventSender()
                .getSecureRandom()
                .nextInt(86400000) + 1L;
            storage.storage.set(timeOffset);
        }
        return (millis + timeOffset)
            / 1000L
            / 60L
            / 60L
            / 24L;
    }

    /**
     * Runs on the worker thread and returns early, without sending, when service use is undecided
     * or decided for, when an upload is pending or in flight, when the network is down, or when
     * nothing is queued. The finally block always clears processingUpload and calls
     * stopServices, even on early return.
     */
    public final void upload() {
        ConsentType adStorage = ConsentType.AD_STORAGE;
        getTaskExecutor().flush();
        checkInitialized();
        // Set before the try, so stopServices, which the finally block calls, sees an upload in
        // progress until the flag is cleared.
        processingUpload = true;
        try {
            // isServiceUsed has three answers: null means undecided, and TRUE means uploads belong
            // elsewhere. In both cases nothing is sent from here.
            Boolean serviceUsed = appContext.getConnectionManager().isServiceUsed();
            if (serviceUsed == null) {
                getLogger().getWarnLogger()
                        .logSimple("Upload data called on the client side before use of service was decided");
                return;
            }
            if (serviceUsed) {
                getLogger().getErrorLogger()
                        .logSimple("Upload called in the client side when service should be used");
                return;
            }
            // A non-zero lastUploadTime means uploading is suspended. scheduleUpload works out how
            // long the suspension still lasts.
            if (lastUploadTime > 0L) {
                scheduleUpload();
                return;
            }
            getTaskExecutor().flush();
            // listeners is non-null while the row ids of a previous upload are still in flight.
            if (listeners != null) {
                getLogger().getVerboseLogger().logSimple("Uploading requested multiple times");
                return;
            }
            EventHelper network = eventDeliverer;
            checkComponent(network);
            if (!network.isConnected()) {
                getLogger().getVerboseLogger().logSimple("Network not connected, ignoring upload request");
                scheduleUpload();
                return;
            }
            // The same now is used for the stale cutoff, the elapsed-time log, lastUploadStart and
            // each bundle's upload timestamp.
            long now = getTimeProvider().currentTimeMillis();
            ConfigRegistry config = getConfig();
            int maxPasses = config.getInt(null, ConfigDefaults.MAX_UPLOAD_PASSES);
            // Each uploadBundles pass turns raw events, bounded by this cutoff and
            // maxRawEventRowId, into one queued bundle. The loop stops at maxPasses or as soon as
            // a pass finds nothing to bundle.
            long staleCutoff = now - (Long) ConfigDefaults.STALE_DATA_AGE.get(null);
            // Turn stored raw events into queued bundles, at most maxPasses times.
            for (int i = 0; i < maxPasses && uploadBundles(staleCutoff); i++) {}
            // The time since the last attempt is only logged. Math.abs keeps it positive if the
            // clock moved backwards.
            long lastAttempt = adIdProvider.lastUploadAttempt.get();
            if (lastAttempt != 0L) {
                getLogger().getDebugLogger()
                        .log("Uploading events. Elapsed time since last upload attempt (ms)",
                        Math.abs(now - lastAttempt));
            }
            EventDatabase pendingDb = database;
            checkComponent(pendingDb);
            // getNextAppIdToUpload names the app whose queued bundles go next. An empty result
            // means the queue holds nothing.
            String appId = pendingDb.getNextAppIdToUpload();
            if (TextUtils.isEmpty(appId)) {
                // Nothing to upload: refresh the config of an app whose config has expired.
                maxRawEventRowId = -1L;
                EventDatabase configDb = database;
                checkComponent(configDb);
                long configCutoff = now - (Long) ConfigDefaults.STALE_DATA_AGE.get(null);
                configDb.checkOnWorkerThread();
                configDb.checkInitialized();
                String expiredAppId = null;
                Cursor configCursor = null;
                try {
                    // Picks one app that still has raw events but whose config was fetched before
                    // the cutoff, ordered by failed_config_fetch_time. At most one fetch starts
                    // per call.
                    configCursor = configDb.getWritableDatabase()
                            .rawQuery("select app_id from apps where app_id in (select distinct app_id from raw_events) and config_fetched_time < ? order by failed_config_fetch_time limit 1;",
                            new String[]{String.valueOf(configCutoff)});
                    if (configCursor.moveToFirst()) {
                        expiredAppId = configCursor.getString(0);
                    } else {
                        configDb.core.getLogger().getVerboseLogger()
                                .logSimple("No expired configs for apps with pending events");
                    }
                } catch (SQLiteException e) {
                    configDb.core.getLogger().getErrorLogger().log("Error selecting expired configs", e);
                } finally {
                    if (configCursor != null) {
                        configCursor.close();
                    }
                }
                if (!TextUtils.isEmpty(expiredAppId)) {
                    EventDatabase appDb = database;
                    checkComponent(appDb);
                    AppMetadata appInfo = appDb.getAppMetadata(expiredAppId);
                    if (appInfo != null) {
                        fetchConfig(appInfo);
                    }
                }
                return;
            }
            // The highest rowid is captured on the first upload after a reset and is kept until
            // the queue runs empty again. An empty table or a query error leaves it at -1.
            if (maxRawEventRowId == -1L) {
                EventDatabase rowDb = database;
                checkComponent(rowDb);
                long maxRowId = -1L;
                Cursor rowCursor = null;
                try {
                    rowCursor = rowDb.getWritableDatabase()
                            .rawQuery("select rowid from raw_events order by rowid desc limit 1;", null);
                    if (rowCursor.moveToFirst()) {
                        maxRowId = rowCursor.getLong(0);
                    }
                } catch (SQLiteException e) {
                    rowDb.core.getLogger().getErrorLogger().log("Error querying raw events", e);
                } finally {
                    if (rowCursor != null) {
                        rowCursor.close();
                    }
                }
                maxRawEventRowId = maxRowId;
            }
            // Both limits are read per app. The batch size is floored at 0, and then both must be
            // positive or checkArgument throws.
            int maxBundles = getConfig().getInt(appId, ConfigDefaults.MAX_BUNDLES_PER_BATCH);
            int maxBatchSize = Math.max(0, getConfig().getInt(appId, ConfigDefaults.MAX_BATCH_SIZE_BYTES));
            EventDatabase queueDb = database;
            checkComponent(queueDb);
            queueDb.checkOnWorkerThread();
            queueDb.checkInitialized();
            Preconditions.checkArgument(maxBundles > 0);
            Preconditions.checkArgument(maxBatchSize > 0);
            Preconditions.checkNotEmpty(appId);
            List bundles;
            Cursor queueCursor = null;
            try {
                // Bundles are read oldest first by rowid, at most maxBundles rows.
                queueCursor = queueDb.getWritableDatabase()
                        .query("queue", new String[]{"rowid", "data", "retry_count"},
                        "app_id=?", new String[]{appId}, null, null, "rowid", String.valueOf(maxBundles));
                if (!queueCursor.moveToFirst()) {
                    bundles = Collections.emptyList();
                } else {
                    ArrayList batch = new ArrayList<>();
                    int batchSize = 0;
                    do {
                        long rowId = queueCursor.getLong(0);
                        byte[] data;
                        try {
                            // Each row's data is gzip-compressed and is inflated in 1 KB reads. A
                            // decompression error is logged and the row is skipped; continue in
                            // this do-while goes straight to the loop condition, which advances
                            // the cursor.
                            byte[] compressed = queueCursor.getBlob(1);
                            ProtoTextFormatter codec = queueDb.handler.bundleCodec;
                            checkComponent(codec);
                            ByteArrayInputStream input = new ByteArrayInputStream(compressed);
                            try (GZIPInputStream gzipInput = new GZIPInputStream(input)) {
                                ByteArrayOutputStream output = new ByteArrayOutputStream();
                                byte[] buffer = new byte[1024];
                                while (true) {
                                    int read = gzipInput.read(buffer);
                                    if (read <= 0) {
                                        input.close();
                                        data = output.toByteArray();
                                        break;
                                    }
                                    output.write(buffer, 0, read);
                                }
                            } catch (IOException e) {
                                codec.core.getLogger().getErrorLogger().log("Failed to ungzip content", e);
                                throw e;
                            }
                        } catch (IOException e) {
                            queueDb.core.getLogger().getErrorLogger()
                                    .logWithExtras(MeasurementLogger.wrapValue(appId), e, "Failed to unzip queued bundle. appId");
                            continue;
                        }
                        // Stop before the batch grows past the size limit, but always take one bundle.
                        if (!batch.isEmpty() && data.length + batchSize > maxBatchSize) {
                            break;
                        }
                        EventBatchBuilder builder;
                        try {
                            builder = (EventBatchBuilder) ProtoTextFormatter.parseFrom(BundleMessage.newBuilder(), data);
                        } catch (RuntimeException e) {
                            queueDb.core.getLogger().getErrorLogger()
                                    .logWithExtras(MeasurementLogger.wrapValue(appId), e, "Failed to merge queued bundle. appId");
                            continue;
                        }
                        // A non-NULL retry_count column is copied into the parsed bundle; NULL
                        // leaves the field unset.
                        if (!queueCursor.isNull(2)) {
                            builder.setRetryCount(queueCursor.getInt(2));
                        }
                        // batchSize counts decompressed bytes. Example: with limit 1000 and
                        // bundles of 600, 300 and 200 bytes, 600 and 300 are taken (900), then 200
                        // would reach 1100, so two bundles go. A first bundle of 1500 bytes is
                        // still taken alone.
                        batchSize += data.length;
                        batch.add(Pair.create((BundleMessage) builder.build(), Long.valueOf(rowId)));
                    } while (queueCursor.moveToNext() && batchSize <= maxBatchSize);
                    bundles = batch;
                }
            } catch (SQLiteException e) {
                queueDb.core.getLogger().getErrorLogger()
                        .logWithExtras(MeasurementLogger.wrapValue(appId), e, "Error querying bundles. appId");
                bundles = Collections.emptyList();
            } finally {
                if (queueCursor != null) {
                    queueCursor.close();
                }
            }
            if (bundles.isEmpty()) {
                return;
            }
            if (getConsentState(appId).isGranted(adStorage)) {
                // Keep only the leading bundles that share the first non-empty advertising id.
                String advertisingId = null;
                Iterator iterator = bundles.iterator();
                while (iterator.hasNext()) {
                    BundleMessage bundle = (BundleMessage) ((Pair) iterator.next()).first;
                    if (!bundle.getAdvertisingId().isEmpty()) {
                        advertisingId = bundle.getAdvertisingId();
                        break;
                    }
                }
                // Example: advertising ids A, empty, A, B, A keep the first three bundles. An
                // empty id never cuts the list, and when no bundle has an id all bundles stay.
                if (advertisingId != null) {
                    for (int i = 0; i < bundles.size(); i++) {
                        BundleMessage bundle = (BundleMessage) ((Pair) bundles.get(i)).first;
                        if (!bundle.getAdvertisingId().isEmpty() && !bundle.getAdvertisingId().equals(advertisingId)) {
                            bundles = bundles.subList(0, i);
                            break;
                        }
                    }
                }
            }
            // Every kept bundle is rewritten before it joins the batch. The upload flag, upload
            // time and GMP version are set, and fields are cleared according to consent and the
            // app's redaction set.
            ProtoBuilder batchBuilder = BatchMessage.newBuilder();
            int count = bundles.size();
            ArrayList rowIds = new ArrayList<>(bundles.size());
            ConfigRegistry gaiaConfig = getConfig();
            // keepGaia requires both gaia_collection_enabled equal to "1" and ad storage consent.
            // The enhanced id survives only when both the global flag and the per-app flag pass.
            boolean gaiaEnabled = "1".equals(gaiaConfig.helper.getStringProperty(appId, "gaia_collection_enabled"));
            boolean keepGaia = gaiaEnabled && getConsentState(appId).isGranted(adStorage);
            boolean adStorageGranted = getConsentState(appId).isGranted(adStorage);
            boolean analyticsStorageGranted = getConsentState(appId).isGranted(ConsentType.ANALYTICS_STORAGE);
            boolean keepEnhancedId = getConfig().check(null, ConfigDefaults.ENHANCED_ID_UPLOAD_ENABLED)
                    && getConfig().check(appId, ConfigDefaults.ENHANCED_ID_UPLOAD_ENABLED_FOR_APP);
            for (int i = 0; i < count; i++) {
                EventBatchBuilder builder =
                        (EventBatchBuilder) ((BundleMessage) ((Pair) bundles.get(i)).first).toBuilder();
                // rowIds keeps the queue rowid of each bundle in batch order; it becomes listeners
                // below.
                rowIds.add((Long) ((Pair) bundles.get(i)).second);
                getConfig().ensureLoaded();
                builder.copyOnWrite();
                BundleMessage.setUploadFlag((BundleMessage) builder.instance);
                builder.copyOnWrite();
                BundleMessage.setUploadTimestamp((BundleMessage) builder.instance, now);
                builder.copyOnWrite();
                BundleMessage.setGmpVersion((BundleMessage) builder.instance);
                if (!keepGaia) {
                    builder.copyOnWrite();
                    BundleMessage.clearGaiaCollection((BundleMessage) builder.instance);
                }
                // Without ad storage consent the resettable device id and the limited ad tracking
                // fields are removed. Without analytics storage consent the app instance id is
                // removed.
                if (!adStorageGranted) {
                    builder.clearResettableDeviceId();
                    builder.clearLimitedAdTracking();
                }
                if (!analyticsStorageGranted) {
                    builder.copyOnWrite();
                    BundleMessage.clearAppInstanceId((BundleMessage) builder.instance);
                }
                // eventNameSets holds, per app, the names of fields to redact. The whole set is
                // attached to the bundle, and each known name below clears or changes one field.
                // loadConfigIfMissing runs before each read.
                RemoteConfigStore redactionConfig = this.configCache;
                checkComponent(redactionConfig);
                redactionConfig.checkOnWorkerThread();
                redactionConfig.loadConfigIfMissing(appId);
                Set redactedFields = (Set) redactionConfig.eventNameSets.getOrDefault(appId, null);
                if (redactedFields != null) {
                    builder.copyOnWrite();
                    BundleMessage.addAllRedactedFields((BundleMessage) builder.instance, redactedFields);
                }
                RemoteConfigStore deviceModelConfig = this.configCache;
                checkComponent(deviceModelConfig);
                deviceModelConfig.checkOnWorkerThread();
                deviceModelConfig.loadConfigIfMissing(appId);
                if (deviceModelConfig.eventNameSets.getOrDefault(appId, null) != null
                        && (((Set) deviceModelConfig.eventNameSets.getOrDefault(appId, null)).contains("device_model")
                        || ((Set) deviceModelConfig.eventNameSets.getOrDefault(appId, null)).contains("device_info"))) {
                    builder.copyOnWrite();
                    BundleMessage.clearDeviceModel((BundleMessage) builder.instance);
                }
                RemoteConfigStore osVersionConfig = this.configCache;
                checkComponent(osVersionConfig);
                osVersionConfig.checkOnWorkerThread();
                osVersionConfig.loadConfigIfMissing(appId);
                if (osVersionConfig.eventNameSets.getOrDefault(appId, null) != null
                        && (((Set) osVersionConfig.eventNameSets.getOrDefault(appId, null)).contains("os_version")
                        || ((Set) osVersionConfig.eventNameSets.getOrDefault(appId, null)).contains("device_info"))) {
                    if (getConfig().check(appId, ConfigDefaults.TRUNCATE_OS_VERSION)) {
                        // Keep only the major part of the OS version.
                        String osVersion = ((BundleMessage) builder.instance).getOsVersion();
                        if (!TextUtils.isEmpty(osVersion)) {
                            // Example: OS version 13.1.2 becomes 13, and a version without a dot
                            // is left as it is. With TRUNCATE_OS_VERSION off, the field is cleared
                            // instead.
                            int dotIndex = osVersion.indexOf(".");
                            if (dotIndex != -1) {
                                String majorVersion = osVersion.substring(0, dotIndex);
                                builder.copyOnWrite();
                                BundleMessage.setOsVersion((BundleMessage) builder.instance, majorVersion);
                            }
                        }
                    } else {
                        builder.copyOnWrite();
                        BundleMessage.clearOsVersion((BundleMessage) builder.instance);
                    }
                }
                RemoteConfigStore userIdConfig = this.configCache;
                checkComponent(userIdConfig);
                userIdConfig.checkOnWorkerThread();
                userIdConfig.loadConfigIfMissing(appId);
                if (userIdConfig.eventNameSets.getOrDefault(appId, null) != null
                        && ((Set) userIdConfig.eventNameSets.getOrDefault(appId, null)).contains("user_id")) {
                    // Only the user property named _id is removed; -1 means the bundle has none.
                    int userIdIndex = ProtoTextFormatter.indexOfUserProperty(builder, "_id");
                    if (userIdIndex != -1) {
                        builder.copyOnWrite();
                        BundleMessage.removeUserProperty((BundleMessage) builder.instance, userIdIndex);
                    }
                }
                RemoteConfigStore signalsConfig = this.configCache;
                checkComponent(signalsConfig);
                signalsConfig.checkOnWorkerThread();
                signalsConfig.loadConfigIfMissing(appId);
                if (signalsConfig.eventNameSets.getOrDefault(appId, null) != null
                        && ((Set) signalsConfig.eventNameSets.getOrDefault(appId, null)).contains("google_signals")) {
                    builder.copyOnWrite();
                    BundleMessage.clearGaiaCollection((BundleMessage) builder.instance);
                }
                RemoteConfigStore instanceIdConfig = this.configCache;
                checkComponent(instanceIdConfig);
                instanceIdConfig.checkOnWorkerThread();
                instanceIdConfig.loadConfigIfMissing(appId);
                if (instanceIdConfig.eventNameSets.getOrDefault(appId, null) != null
                        && ((Set) instanceIdConfig.eventNameSets.getOrDefault(appId, null)).contains("app_instance_id")) {
                    builder.copyOnWrite();
                    BundleMessage.clearAppInstanceId((BundleMessage) builder.instance);
                    // Replace the real instance id with a random one that is rotated after its lifetime.
                    TimedRecord record = (TimedRecord) appStatuses.get(appId);
                    boolean expired = true;
                    if (record != null) {
                        long startTime = record.startTime;
                        // Example: a record started at elapsed 1,000,000 with a lifetime of
                        // 3,600,000 expires once elapsedRealtime passes 4,600,000. A new
                        // TimedRecord with a generated id then replaces it, so the app's bundles
                        // share one replacement id per lifetime.
                        long expiresAt = getConfig().getLong(appId, ConfigDefaults.APP_INSTANCE_ID_LIFETIME) + startTime;
                        expired = expiresAt < SystemClock.elapsedRealtime();
                    }
                    if (expired) {
                        record = new TimedRecord(this, String.valueOf(getUtils().generateId()));
                        appStatuses.put(appId, record);
                    }
                    String randomInstanceId = record.name;
                    builder.copyOnWrite();
                    BundleMessage.setAppInstanceId((BundleMessage) builder.instance, randomInstanceId);
                }
                RemoteConfigStore enhancedIdConfig = this.configCache;
                checkComponent(enhancedIdConfig);
                enhancedIdConfig.checkOnWorkerThread();
                enhancedIdConfig.loadConfigIfMissing(appId);
                if (enhancedIdConfig.eventNameSets.getOrDefault(appId, null) != null
                        && ((Set) enhancedIdConfig.eventNameSets.getOrDefault(appId, null)).contains("enhanced_user_id")) {
                    builder.copyOnWrite();
                    BundleMessage.clearEnhancedUserId((BundleMessage) builder.instance);
                }
                // The enhanced user id is cleared either through the redaction set or when
                // keepEnhancedId is false.
                if (!keepEnhancedId) {
                    builder.copyOnWrite();
                    BundleMessage.clearEnhancedUserId((BundleMessage) builder.instance);
                }
                // The checksum is computed over the bundle as built so far, after all redaction,
                // and is then written into that same bundle.
                if (getConfig().check(appId, ConfigDefaults.ADD_BUNDLE_CHECKSUM)) {
                    byte[] bundleBytes = ((BundleMessage) builder.build()).toByteArray();
                    ProtoTextFormatter codec = bundleCodec;
                    checkComponent(codec);
                    builder.setChecksum(codec.md5Checksum(bundleBytes));
                }
                batchBuilder.copyOnWrite();
                BatchMessage.addBundle((BatchMessage) batchBuilder.instance, (BundleMessage) builder.build());
            }
            String batchLog;
            // The text form of the batch is built only when verbose logging is on; otherwise null
            // goes to the log call.
            if (Log.isLoggable(getLogger().getLogTag(), Log.VERBOSE)) {
                ProtoTextFormatter codec = bundleCodec;
                checkComponent(codec);
                batchLog = codec.formatBatch((BatchMessage) batchBuilder.build());
            } else {
                batchLog = null;
            }
            checkComponent(bundleCodec);
            byte[] batchBytes = ((BatchMessage) batchBuilder.build()).toByteArray();
            RemoteConfigStore urlConfig = this.configCache;
            checkComponent(urlConfig);
            // Example: subdomain eu and an upload URL with authority A give the same URL with
            // authority eu.A. An empty subdomain keeps the configured URL unchanged.
            String subdomain = urlConfig.getUploadSubdomain(appId);
            String uploadUrl;
            if (!TextUtils.isEmpty(subdomain)) {
                Uri uri = Uri.parse((String) ConfigDefaults.UPLOAD_URL.get(null));
                Uri.Builder uriBuilder = uri.buildUpon();
                uriBuilder.authority(subdomain + "." + uri.getAuthority());
                uploadUrl = uriBuilder.build().toString();
            } else {
                uploadUrl = (String) ConfigDefaults.UPLOAD_URL.get(null);
            }
            try {
                URL url = new URL(uploadUrl);
                // rowIds is never empty here. bundles was checked non-empty, and the advertising
                // id cut always keeps index 0, because the first bundle's id is either empty or is
                // the id being matched.
                Preconditions.checkArgument(!rowIds.isEmpty());
                // A leftover listeners list is only logged and kept as it is. Otherwise the list
                // takes the row ids, which marks the upload as in flight.
                if (listeners != null) {
                    getLogger().getErrorLogger().logSimple("Set uploading progress before finishing the previous upload");
                } else {
                    listeners = new ArrayList<>(rowIds);
                }
                // lastUploadStart records this attempt, using the same now as the bundles' upload
                // timestamp.
                adIdProvider.lastUploadStart.set(now);
                String uploadAppId = count > 0 ? ((BatchMessage) batchBuilder.instance).getBundle(0).getAppId() : "?";
                getLogger().getVerboseLogger()
                        .logFull("Uploading data. app, uncompressed size, data", uploadAppId, batchBytes.length, batchLog);
                // While uploadRequested is set, stopServices will not run pending tasks.
                uploadRequested = true;
                EventHelper uploader = eventDeliverer;
                checkComponent(uploader);
                UploadCallback callback = new UploadCallback(this, appId);
                uploader.checkOnWorkerThread();
                uploader.checkInitialized();
                // The request runs on the task executor with the serialized batch. UploadCallback
                // receives this handler and the app id.
                uploader.core.getTaskExecutor()
                        .execute(new UploadRequestTask(uploader, appId, url, batchBytes, null, callback));
            } catch (MalformedURLException e) {
                getLogger().getErrorLogger()
                        .logWithExtras(MeasurementLogger.wrapValue(appId), uploadUrl, "Failed to parse upload URL. Not uploading. appId");
            }
        } finally {
            // processingUpload covers only this method's own run. The network request may still be
            // active, and uploadRequested tracks it.
            processingUpload = false;
            stopServices();
        }
    }

  /**
   * Creates or updates the stored AppMetadata from a registration and returns it. Stored consent
   * merged with the registration's consent decides whether an app instance id and an ad id may be
   * set. A changed ad id can rotate the app instance id and add _lair. The record is written only
   * when dirty is set.
   */
  public final AppMetadata buildAppMetadata(AppRegistration params) { 
    ConsentType analyticsStorage = ConsentType.ANALYTICS_STORAGE;
    getTaskExecutor().flush();
    checkInitialized();
    Preconditions.checkNotNull(params);
    Preconditions.checkNotEmpty(params.appId);
    // A non-empty tag is stored as the app's TimedRecord, the same record upload reads to replace
    // the app instance id.
    if (!params.tag.isEmpty()) {
      appStatuses.put(params.appId, new TimedRecord(this, params.tag));
    }
    checkComponent(database);
    AppMetadata appMeta = database.getAppMetadata(params.appId);
    // The stored settings merged with the registration's consent string decide every consent check
    // in this method.
    ConsentSettings consents = getConsentState(params.appId)
        .merge(ConsentSettings.parse(params.consentSettings));
    ConsentType adStorage = ConsentType.AD_STORAGE;
    // Stays empty when ad storage is not granted, so a denied ad id is never stored.
    String adId = "";
    if (consents.isGranted(adStorage)) {
      adId = adIdProvider.getAdIdValue(params.appId, params.adIdCollectionEnabled);
    }
    // A new record gets an instance id only under analytics consent and an ad id only under
    // ad-storage consent.
    if (appMeta == null) {
      appMeta = new AppMetadata(appContext, params.appId);
      if (consents.isGranted(analyticsStorage)) {
        appMeta.setAppInstanceId(generateAppInstanceId(consents));
      }
      if (consents.isGranted(adStorage)) {
        appMeta.setAdId(adId);
      }
    } else {
      // True when ad storage is denied or no ad id came back; then the ad id comparison is skipped
      // and the stored ad id is left unchanged.
      boolean consentAdStoragePreviouslyDenied = !consents.isGranted(adStorage) || adId == null;
      boolean adIdChanged = false; 
      if (!consentAdStoragePreviouslyDenied) {
        appMeta.store.getTaskExecutor().flush();
        adIdChanged = !adId.equals(appMeta.adId);
      }
      // Example: stored ad id X, and the provider returns Y under ad storage consent, so the ad id
      // becomes Y. With ad id collection enabled and an ad id other than the zero string compared
      // below, a fresh app instance id is generated. If _id exists but _lair does not, _lair is
      // stored as 1.
      if (adIdChanged) {
        appMeta.setAdId(adId);
        if (params.adIdCollectionEnabled) {
          String adIdValue = (consents.isGranted(adStorage) ? adIdProvider.getAdIdPair(params.appId)
              : new Pair<>("", false)).first;
          if (!"00000000-0000-0000-0000-000000000000".equals(adIdValue)) {
            appMeta.setAppInstanceId(generateAppInstanceId(consents));
            checkComponent(database);
            if (database.getUserProperty(params.appId, "_id") != null) {
              checkComponent(database);
              if (database.getUserProperty(params.appId, "_lair") == null) {
                long currentTimeMillis = System.currentTimeMillis();
                EventRecord ed = new EventRecord(params.appId, "auto", "_lair",
                    currentTimeMillis, 1L);
                checkComponent(database);
                database.insertUserProperty(ed);
              }
            }
          }
        }
      } else if (TextUtils.isEmpty(appMeta.getAppInstanceId())
          && consents.isGranted(analyticsStorage)) {
        // Otherwise an app without an instance id gets one as soon as analytics storage is
        // granted.
        appMeta.setAppInstanceId(generateAppInstanceId(consents));
      }
    }

    // GMP and secondary ids are always overwritten, even with empty values. Optional fields below
    // are overwritten only when the registration supplies them: a non-empty string, a non-zero GMP
    // version or a non-null app store.
    appMeta.setGmpAppId(params.gmpAppId);
    appMeta.setSecondaryAppId(params.secondaryAppId);

    if (!TextUtils.isEmpty(params.firebaseInstanceId)) {
      appMeta.setFirebaseInstanceId(params.firebaseInstanceId);
    }
    // Zero means no GMP version was given, so the stored one is kept.
    if (params.gmpVersion != 0L) {
      appMeta.setGmpVersion(params.gmpVersion);
    }
    if (!TextUtils.isEmpty(params.versionName)) {
      appMeta.setVersionName(params.versionName);
    }
    appMeta.setVersionCode(params.versionCode);

    if (params.appStore != null) {
      appMeta.setAppStore(params.appStore);
    }

    appMeta.setDevCertHash(params.devCertHash);
    appMeta.setCollectionEnabled(params.collectionEnabled);
    if (!TextUtils.isEmpty(params.bundleLabel)) {
      appMeta.setBundleLabel(params.bundleLabel);
    }

    boolean enabled = params.adIdCollectionEnabled;

    appMeta.store.getTaskExecutor().flush();
    // adIdCollectionEnabled and enabled are set directly, and dirty is raised only when the value
    // differs. Objects.equals handles a null enabled.
    appMeta.dirty |= appMeta.adIdCollectionEnabled != enabled;
    appMeta.adIdCollectionEnabled = enabled;

    Boolean enabled_ = params.adPersonalization;

    appMeta.store.getTaskExecutor().flush();
    appMeta.dirty |= !java.util.Objects.equals(appMeta.enabled, enabled_);
    appMeta.enabled = enabled_;

    appMeta.setVersion(params.version);


    // sourceId is copied only when both the global flag and the per-app flag pass; otherwise the
    // stored value stays.
    if (getConfig().check(null,
        ConfigDefaults.GLOBAL_FLAG)
        && getConfig().check(params.appId,
            ConfigDefaults.APP_FLAG)) {
      String nid = params.sourceId;
      appMeta.store.getTaskExecutor().flush();
      appMeta.dirty |= !java.util.Objects.equals(appMeta.sourceId, nid);
      appMeta.sourceId = nid;
    }


    // With ITEMS_FLAG on, the safelist is replaced, null included. With it off, CLEAR_ITEMS_FLAG
    // clears any stored list.
    if (getConfig().check(null, ConfigDefaults.ITEMS_FLAG)) {
      appMeta.setItems(params.safelistedEvents);
    } else {
      if (getConfig().check((String) null, ConfigDefaults.CLEAR_ITEMS_FLAG)) {
        appMeta.setItems(null);
      }
    }
    appMeta.store.getTaskExecutor().flush();
    // Only a dirty record is written, so an unchanged registration costs no database write.
    if (appMeta.dirty) {
      checkComponent(database);
      database.updateAppMetadata(appMeta);
    }
    return appMeta;
  }

  /**
   * True when raw events exist or any app has queued bundles. scheduleUpload and onConfigFetched
   * use it to decide whether uploading is worth arming.
   */
  public final boolean hasPendingUploads() {
    getTaskExecutor().flush();
    checkInitialized();
    boolean hasEvents;
    checkComponent(database);
    hasEvents = database.queryLong(
        "select count(1) > 0 from raw_events", null) != 0;
    if (hasEvents) {
      return true;
    }
    checkComponent(database);
    return !TextUtils.isEmpty(database.getNextAppIdToUpload());
  }

  /**
   * Picks when the next upload should run and arms a job (API 24 and up) or an inexact repeating
   * alarm. It cancels everything and returns early when uploading is suspended, impossible or has
   * no due time, and when the network is down it waits for connectivity instead.
   */
  public final void scheduleUpload() {
    getTaskExecutor().flush();
    checkInitialized();

    // The suspension lasts one hour from lastUploadTime in elapsed realtime. Example: suspended at
    // 1,000,000 with now at 2,800,000 leaves 1,800,000 ms, so the receiver and scheduler are
    // cancelled. At 4,700,000 the hour is over and the suspension is cleared.
    if (lastUploadTime > 0L) {
      long uploadTimeout = TimeUnit.HOURS.toMillis(1);

      long sinceLastUpload = SystemClock.elapsedRealtime();
      sinceLastUpload -= lastUploadTime;
      sinceLastUpload = Math.abs(sinceLastUpload);

      long delay = uploadTimeout - sinceLastUpload;
      if (delay > 0L) {
        getLogger().verboseLogger.logMessage(
            "Upload has been suspended. Will update scheduling later in approximately ms",
            delay);
        getNetworkReceiver().unregister();
        checkComponent(scheduler);
        scheduler.cancel();
        return;
      }

      lastUploadTime = 0L;
    }

    // Collection must be enabled and something must be waiting; otherwise both the receiver and
    // the scheduler are cancelled.
    if (!appContext.isCollectionEnabled() || !hasPendingUploads()) {
      getLogger().verboseLogger.logSimple(
          "Nothing to upload or uploading impossible");
      getNetworkReceiver().unregister();
      checkComponent(scheduler);
      scheduler.cancel();
      return;
    }

    long now = System.currentTimeMillis();

    ConfigKey key = ConfigDefaults.UPLOAD_MIN_DELAY;
    long minDelay = Math.max(0L, ((Long) key.get(null)).longValue());

    boolean hasFastMessages;

    checkComponent(database);
    // Realtime data, either in raw events or in queued bundles, selects a shorter delay key below.
    hasFastMessages = database.queryLong(
        "select count(1) > 0 from raw_events where realtime = 1",
        null) != 0;
    if (!hasFastMessages) {
      checkComponent(database);
      hasFastMessages = database.queryLong(
          "select count(1) > 0 from queue where has_realtime = 1",
          null) != 0;
    }

    // Example: the debug app property set to an app name selects DEBUG_DELAY, and an empty or
    // ".none." value selects DEFAULT_DELAY. Without realtime data, NORMAL_DELAY applies.
    if (hasFastMessages) {
      // the delay depends on realtime events and on the debug app property
      String debugApp = getConfig().getProperty(
          "debug.firebase.analytics.app");
      if (!TextUtils.isEmpty(debugApp)
          && !".none.".equals(debugApp)) {
        key = ConfigDefaults.DEBUG_DELAY;
      } else {
        key = ConfigDefaults.DEFAULT_DELAY;
      }

    } else {
      key = ConfigDefaults.NORMAL_DELAY;
    }

    long uploadDelay = Math.max(0L, ((Long) key.get(null)).longValue());
    // Both timers are read as plain millisecond values. The folding below treats a value in the
    // future like one the same distance in the past.
    long backoffTime = adIdProvider.backoffTimer.get();

    long secondaryTime = adIdProvider.secondaryTimer.get();

    long lastBatchTime = 0L;
    checkComponent(database);
    long lastUploadQueueSize = database.queryLongDefault(
        "select max(bundle_end_timestamp) from queue", null, 0);

    checkComponent(database);
    long lastMessageTime = database.queryLongDefault("select max(timestamp) from raw_events",
        null, 0);

    // lastBatchTime is the newest event or bundle time. When it is 0, tentativeTimeToUpload stays
    // 0 and scheduling is cancelled below.
    lastBatchTime = Math.max(lastUploadQueueSize, lastMessageTime);

    long tentativeTimeToUpload = 0L;
    if (lastBatchTime != 0L) {
      long min = Math.max(0L, minDelay);

      // now - |t - now| maps a time in the future to the same distance in the past, so a clock
      // change cannot push the schedule forward. Example: now 100,000 and t 105,000 give 95,000.
      long lastUploadTimestamp = now - Math.abs(lastBatchTime - now);

      long backoffTimer = now - Math.abs(backoffTime - now);
      long secondaryTimer = now - Math.abs(secondaryTime - now);
      long lastUploadOrTimer = Math.max(backoffTimer,
          secondaryTimer);

      // By default the upload is due minDelay after the newest data. With realtime data and a
      // known timer, it is due uploadDelay after the earlier of the data time and the timer.
      tentativeTimeToUpload = min + lastUploadTimestamp;
      if (hasFastMessages && lastUploadOrTimer > 0L) {
        tentativeTimeToUpload = Math.min(lastUploadTimestamp, lastUploadOrTimer) + uploadDelay;
      }

      checkComponent(bundleCodec);
      // While hasElapsed reports that uploadDelay has not passed since the later timer, the upload
      // waits until that timer plus uploadDelay.
      if (!bundleCodec.hasElapsed(lastUploadOrTimer, uploadDelay)) {
        tentativeTimeToUpload = lastUploadOrTimer + uploadDelay;
      }

      // When the secondary timer is not earlier than the newest data, the delay doubles: step i
      // adds BACKOFF_BASE_MS × 2^i until the time passes the timer. After min(20,
      // MAX_BACKOFF_STEPS) steps the time becomes 0. Example: start 10,000, timer 40,000 and base
      // 10,000 give 20,000, then 40,000, then 80,000, which passes the timer.
      if (secondaryTimer != 0L &&
          secondaryTimer >= lastUploadTimestamp) {
        for (int i = 0; ; i++) {
          if (i >= Math.min(20, Math.max(0,
              ((Integer) ConfigDefaults.MAX_BACKOFF_STEPS.get(null))
                  .intValue()))) {
            // all backoff steps used without passing the secondary timer
            tentativeTimeToUpload = 0L;
            break;
          }
          key = ConfigDefaults.BACKOFF_BASE_MS;
          tentativeTimeToUpload += (1L << i)
              * Math.max(0L, ((Long) key.get(null)).longValue());
          if (tentativeTimeToUpload > secondaryTimer) {
            break;
          }
        }
      }

    }

    if (tentativeTimeToUpload == 0L) {
      getLogger().verboseLogger.logSimple("Next upload time is 0");
      getNetworkReceiver().unregister();
      checkComponent(scheduler);
      scheduler.cancel();
      return;
    }

    checkComponent(eventDeliverer);
    // With no network, the connectivity receiver is registered once (registered guards repeats)
    // and records the current state. No job or alarm is armed.
    if (!eventDeliverer.isConnected()) {
      getLogger().verboseLogger.logSimple("No network");
      NetworkBroadcastReceiver r = getNetworkReceiver();
      r.owner.checkInitialized();
      r.owner.getTaskExecutor().flush();
      if (!r.registered) {
        Context context = r.owner.appContext.appContext;
        context.registerReceiver(r, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        checkComponent(r.owner.eventDeliverer);
        r.lastNetworkState = r.owner.eventDeliverer.isConnected();
        r.owner.getLogger().verboseLogger
            .logMessage(
                "Registering connectivity change receiver. Network connected",
                r.lastNetworkState);
        r.registered = true;
      }
      checkComponent(scheduler);
      scheduler.cancel();
      return;
    }

    long next = tentativeTimeToUpload;

    long elapsedNetFailure = adIdProvider.lastTimer.get();

    key = ConfigDefaults.RETRY_DELAY;

    long retryWait = Math.max(0L, ((Long) key.get(null)).longValue());

    checkComponent(bundleCodec);
    // After a network failure, the upload waits at least RETRY_DELAY past the lastTimer value.
    if (!bundleCodec.hasElapsed(elapsedNetFailure, retryWait)) {
      next = Math.max(tentativeTimeToUpload, elapsedNetFailure + retryWait);
    }

    getNetworkReceiver().unregister();

    // A due time already in the past still waits UPLOAD_DELAY_FALLBACK, and the backoff timer is
    // set to now.
    long wait = next - System.currentTimeMillis();
    if (wait <= 0L) {
      key = ConfigDefaults.UPLOAD_DELAY_FALLBACK;
      wait = Math.max(0L, ((Long) key.get(null)).longValue());

      BackoffTimer oth = adIdProvider.backoffTimer;
      oth.set(System.currentTimeMillis());
    }

    getLogger().verboseLogger.logMessage(
        "Upload scheduled in approximately ms", wait);
    checkComponent(scheduler);
    scheduler.cancel();
    TaskScheduler scheduler = this.scheduler;
    scheduler.core.getClass();
    Context ctx = scheduler.core.appContext;
    // A missing receiver or service is only logged at debug level, and scheduling continues.
    if (!EventSender.isReceiverAvailable(ctx)) {
      scheduler.core.getLogger().debugLogger.logSimple(
          "Receiver not registered/enabled");
    }

    if (!EventSender.isServiceAvailable(ctx)) {
      scheduler.core.getLogger().debugLogger.logSimple
          ("Service not registered/enabled");
    }

    scheduler.cancel();

    scheduler.core.getLogger().verboseLogger.logMessage(
        "Scheduling upload, millis", wait);

    scheduler.core.clock.getClass();
    // minDelay is reused as the alarm trigger time: elapsed realtime plus wait.
    minDelay = SystemClock.elapsedRealtime() + wait;

    scheduler.core.getClass();

    key = ConfigDefaults.MIN_SCHEDULE_LATENCY;
    // A wait shorter than MIN_SCHEDULE_LATENCY starts the scheduler's timer directly, unless that
    // timer is already running (startTime non-zero).
    if (wait < Math.max(0L, ((Long) key.get(null)).longValue())
        && !(scheduler.getTimer().startTime != 0)) {
      scheduler.getTimer().start(wait);
    }

    scheduler.core.getClass();
    if (Build.VERSION.SDK_INT >= 24) {
      Context packageContext = scheduler.core.appContext;
      ComponentName name = new ComponentName(packageContext,
          "com.google.android.gms.measurement.AppMeasurementJobService");
      int jobId = scheduler.getJobId();

      PersistableBundle extras = new PersistableBundle();
      extras.putString("action",
          "com.google.android.gms.measurement.UPLOAD");

      // The job may start after wait and must run by twice the wait. Example: wait 60,000 gives a
      // minimum latency of 60,000 and an override deadline of 120,000.
      JobInfo.Builder builder = new JobInfo.Builder(jobId, name);
      JobInfo.Builder jb = builder
          .setMinimumLatency(wait)
          .setOverrideDeadline(wait + wait)
          .setExtras(extras);
      JobInfo jobInfo = jb.build();


      Object svc = packageContext.getSystemService("jobscheduler");
      JobScheduler jobScheduler = (JobScheduler) svc;
      jobScheduler.getClass();

      // When the reflective scheduleAsPackage method exists and the permission check returns 0,
      // the job is scheduled for the fixed package under the current user id. A successful call
      // returns, so the job is not scheduled twice. Reflection errors fall through to the plain
      // schedule call.
      if (JobSchedulerCompat.scheduleAsPackageMethod != null
          && PermissionChecker.getUpdateDeviceStatsPermission(packageContext) == 0) {
        int uid = 0;
        if (JobSchedulerCompat.myUserIdMethod != null) {
          try {
            // myUserId is invoked with a class object as its target. The user id stays 0 when the
            // method is absent, the call fails or it returns null.
            Integer userId = (Integer) JobSchedulerCompat.myUserIdMethod.invoke(UserHandle.class);
            if (userId != null) {
              uid = userId.intValue();
            }
          } catch (IllegalAccessException illegalAccessException) {
            if (Log.isLoggable("JobSchedulerCompat", Log.ERROR)) {
              Log.e("JobSchedulerCompat", "myUserId invocation illegal",
                  (Throwable) illegalAccessException);
            }
          } catch (InvocationTargetException invocationTargetError) {

            InvocationTargetException invocationTargetException = invocationTargetError;

            if (Log.isLoggable("JobSchedulerCompat", Log.ERROR)) {
              Log.e("JobSchedulerCompat",
                  "myUserId invocation illegal",
                  (Throwable) invocationTargetException);
            }
          }
        }

        Method scheduleAsPackage = JobSchedulerCompat.scheduleAsPackageMethod;
        if (scheduleAsPackage != null) {
          try {
            Object result = scheduleAsPackage.invoke(jobScheduler, jobInfo, "com.google.android.gms",
                Integer.valueOf(uid), "UploadAlarm");

            Integer resultInt = (Integer) result;
            if (resultInt != null) {
              resultInt.intValue();
            }
            return;
          } catch (IllegalAccessException illegalAccessException) {
            Log.e("UploadAlarm", "error calling scheduleAsPackage",
                (Throwable) illegalAccessException);
          } catch (InvocationTargetException invocationTargetException) {
            Log.e("UploadAlarm", "error calling scheduleAsPackage",
                (Throwable) invocationTargetException);
          }
        }
      }

      jobScheduler.schedule(jobInfo);
    } else {
      // Before API 24, the alarm fires at minDelay and then repeats every max(JOB_PERIOD_MS,
      // wait). A null AlarmManager leaves nothing armed.
      AlarmManager alarmManager = scheduler.alarmManager;
      if (alarmManager != null) {
        scheduler.core.getClass();
        // 2 = ELAPSED_REALTIME alarm type
        alarmManager.setInexactRepeating(2, minDelay,
            Math.max(((Long) ConfigDefaults.JOB_PERIOD_MS.get(null)).longValue(), wait),
            scheduler.getPendingIntent());
      }
    }

  }

  /**
   * Prepares an event for storage. It merges the app's stored default parameters into the event
   * and runs EventSender.dispatch with a parameter limit clamped to 25–100. A referrer campaign
   * event carrying gclid also stores _lgclid. The result goes to triggerConditionalProperties.
   */
  public final void processEvent(Invocation event, AppRegistration params) {
    Preconditions.checkNotEmpty(params.appId);
    EventData eventData = EventData.fromRecord(event);
    EventSender utils = getUtils();
    Bundle eventParams = eventData.params;

    checkComponent(database);

    Bundle persistedParams = null;

    EventDatabase db = this.database;
    db.ensureInitialized();
    db.unlock();

    Cursor cursor = null;
    try {
      try {
        cursor = db.getWritableDatabase()
            .rawQuery("select parameters from default_event_params where app_id=?", new String[] { params.appId });

        if (cursor.moveToFirst()) {
          // The blob is one EventMessage whose items are the default parameters. A parse failure
          // is logged, and no defaults are applied.
          byte[] blob = cursor.getBlob(0);

          EventMessage listMessage;
          try {
            listMessage = (EventMessage) ((EventMessageBuilder) ProtoTextFormatter.parseFrom(
                EventMessage.newBuilder(), blob)).build();
          } catch (RuntimeException e) {
            db.core.getLogger().errorLogger.logWithExtras(
                MeasurementLogger.wrapValue(params.appId), e,
                "Failed to retrieve default event parameters. appId");
            listMessage = null;
          }

          if (listMessage != null) {
            persistedParams = new Bundle();
            for (EventParam item : (List<EventParam>) listMessage.getItems()) {
              // Each item contributes one typed value, checked in the order double, float, string,
              // long. An item with none of these is skipped.
              if (item.hasDoubleValue()) {
                persistedParams.putDouble(item.getName(), item.getDoubleValue());
              } else if (item.hasFloatValue()) {
                persistedParams.putFloat(item.getName(), item.getFloatValue());
              } else if (item.hasStringValue()) {
                persistedParams.putString(item.getName(), item.getStringValue());
              } else if (item.hasLongValue()) {
                persistedParams.putLong(item.getName(), item.getLongValue());
              }
            }

          }

        } else {
          db.core.getLogger().verboseLogger.logSimple(
              "Default event parameters not found");
        }
      } catch (SQLiteException e) {
        db
            .core
            .getLogger().errorLogger.logMessage(
                "Error selecting default event parameters", e);
      }

    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    // setDefaultParams receives the event's own params and the stored defaults, which are null
    // when none were found.
    utils.setDefaultParams(eventParams, persistedParams);

    int paramsLimit = getConfig().getInt(params.appId, ConfigDefaults.EVENT_PARAMS_LIMIT);
    // Example: a configured limit of 10 becomes 25, 150 becomes 100, and 40 stays 40.
    int clampedLimit = Math.max(Math.min(paramsLimit, 100), 25);

    utils.dispatch(eventData, clampedLimit);

    Invocation updatedEvent = eventData.toRecord();

    // Only _cmp events whose _cis is "referrer API v2" and that carry a non-empty gclid update
    // _lgclid, using the event's timestamp and origin auto.
    if ("_cmp".equals(updatedEvent.name)
        && "referrer API v2".equals(
            updatedEvent.params.bundle.getString("_cis"))) {
      String lastGclid = updatedEvent.params.bundle
          .getString("gclid");

      if (!TextUtils.isEmpty(lastGclid)) {
        ConsentState gclidProperty = new ConsentState(updatedEvent.timestamp, lastGclid,
            "_lgclid", "auto");
        setUserProperty(gclidProperty, params);
      }
    }

    triggerConditionalProperties(updatedEvent,
        params);
  }

    /**
     * Stores an event and applies conditional user property rules at its timestamp, all in one
     * transaction. Inactive properties past their trigger timeout are deleted and their timeout
     * events logged. Active properties past their time to live are deleted along with their user
     * properties, and their expired events are logged. Inactive properties triggered by this event
     * become active, and their triggered events are logged after the event itself.
     */
    public final void triggerConditionalProperties(Invocation event, AppRegistration appInfo) {
        Preconditions.checkNotNull(appInfo);
        Preconditions.checkNotEmpty(appInfo.appId);
        this.getTaskExecutor().flush();
        this.checkInitialized();
        String appId = appInfo.appId;
        long timestamp = event.timestamp;
        EventData eventData = EventData.fromRecord(event);
        this.getTaskExecutor().flush();
        ScreenRecord callback = null;
        // Cached screen data is reused only when it belongs to the same app; otherwise null goes
        // to putScreenParameters.
        if (cachedApp != null && cachedAppId != null && cachedAppId.equals(appId)) {
            callback = cachedApp;
        }
        EventSender.putScreenParameters(callback, eventData.params, false);
        event = eventData.toRecord();
        checkComponent(this.bundleCodec);
        // Same identifier rule as hasUserIdentifier: without either id the event is dropped
        // silently.
        boolean canSaveEvent = !TextUtils.isEmpty(appInfo.gmpAppId) || !TextUtils.isEmpty(appInfo.secondaryAppId);
        if (!canSaveEvent) {
            return;
        }
        if (!appInfo.collectionEnabled) {
            this.buildAppMetadata(appInfo);
            return;
        }
        // With a safelist present, events not on it are dropped. Kept events get ga_safelisted = 1
        // on a copy of their params.
        List safelistedEvents = appInfo.safelistedEvents;
        if (safelistedEvents != null) {
            if (!safelistedEvents.contains(event.name)) {
                this.getLogger().debugLogger.logFull("Dropping non-safelisted event. appId, event name, origin", appId, event.name, event.origin);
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
            Preconditions.checkNotEmpty(appId);
            this.database.checkInitialized();
            this.database.ensureInitialized();
            // A negative timestamp makes each of the three queries return nothing after a warning,
            // so only the event itself is stored.
            if (timestamp < 0L) {
                EventDatabase db = this.database;
                db.core.getLogger().warnLogger.logWithExtras(MeasurementLogger.wrapValue(appId), timestamp, "Invalid time querying timed out conditional properties");
                timedOutProps = Collections.emptyList();
            } else {
                // Example: a property created at 1,000 with trigger_timeout 500 has timed out for
                // an event at 1,600, since |1,600 − 1,000| = 600 > 500.
                timedOutProps = this.database.queryProperties("active=0 and app_id=? and abs(? - creation_timestamp) > trigger_timeout",
                        new String[]{appId, String.valueOf(timestamp)});
            }
            for (ConditionalPropertyParcel timedOut : (List<ConditionalPropertyParcel>) timedOutProps) {
                if (timedOut == null) continue;
                this.getLogger().verboseLogger.logFull("User property timed out", timedOut.appId, this.appContext.consentHelper.formatName(timedOut.value.name), timedOut.value.getValue());
                if (timedOut.timeoutEvent != null) {
                    this.storeEvent(new Invocation(timedOut.timeoutEvent, timestamp), appInfo);
                }
                checkComponent(this.database);
                this.database.deleteConditionalProperty(appId, timedOut.value.name);
            }
            checkComponent(this.database);
            Preconditions.checkNotEmpty(appId);
            this.database.checkInitialized();
            this.database.ensureInitialized();
            if (timestamp < 0L) {
                EventDatabase db = this.database;
                db.core.getLogger().warnLogger.logWithExtras(MeasurementLogger.wrapValue(appId), timestamp, "Invalid time querying expired conditional properties");
                expiredProps = Collections.emptyList();
            } else {
                expiredProps = this.database.queryProperties("active<>0 and app_id=? and abs(? - triggered_timestamp) > time_to_live",
                        new String[]{appId, String.valueOf(timestamp)});
            }
            // Expired events are collected and stored only after every expired property has been
            // deleted. Each is stamped with this event's timestamp.
            ArrayList expiredEvents = new ArrayList(expiredProps.size());
            for (ConditionalPropertyParcel expired : (List<ConditionalPropertyParcel>) expiredProps) {
                if (expired == null) continue;
                this.getLogger().verboseLogger.logFull("User property expired", expired.appId, this.appContext.consentHelper.formatName(expired.value.name), expired.value.getValue());
                checkComponent(this.database);
                this.database.deleteUserProperty(appId, expired.value.name);
                if (expired.expiredEvent != null) {
                    expiredEvents.add(expired.expiredEvent);
                }
                checkComponent(this.database);
                this.database.deleteConditionalProperty(appId, expired.value.name);
            }
            for (Invocation eventRecord : (ArrayList<Invocation>) expiredEvents) {
                this.storeEvent(new Invocation(eventRecord, timestamp), appInfo);
            }
            checkComponent(this.database);
            String eventName = event.name;
            Preconditions.checkNotEmpty(appId);
            Preconditions.checkNotEmpty(eventName);
            this.database.checkInitialized();
            this.database.ensureInitialized();
            if (timestamp < 0L) {
                EventDatabase db = this.database;
                db.core.getLogger().warnLogger.logFull("Invalid time querying triggered conditional properties", MeasurementLogger.wrapValue(appId), db.core.consentHelper.formatEventName(eventName), timestamp);
                conditionalProperties = Collections.emptyList();
            } else {
                // Matches inactive properties that wait for this event name and whose timeout has
                // not passed. A distance exactly equal to the timeout still counts.
                conditionalProperties = this.database.queryProperties("active=0 and app_id=? and trigger_event_name=? and abs(? - creation_timestamp) <= trigger_timeout",
                        new String[]{appId, eventName, String.valueOf(timestamp)});
            }
            ArrayList createdEvents = new ArrayList(conditionalProperties.size());
            for (ConditionalPropertyParcel conditionalProperty : (List<ConditionalPropertyParcel>) conditionalProperties) {
                if (conditionalProperty == null) continue;
                String propertyAppId = conditionalProperty.appId;
                Preconditions.checkNotNull(propertyAppId);
                Object value = conditionalProperty.value.getValue();
                Preconditions.checkNotNull(value);
                // The user property takes the event's timestamp. The parcel is then marked active
                // with that value and written back, so on later events it falls under the
                // time-to-live query.
                EventRecord newEvent = new EventRecord(propertyAppId, conditionalProperty.origin, conditionalProperty.value.name, timestamp, value);
                checkComponent(this.database);
                if (this.database.insertUserProperty(newEvent)) {
                    this.getLogger().verboseLogger.logFull("User property triggered", conditionalProperty.appId, this.appContext.consentHelper.formatName(newEvent.key), newEvent.payload);
                } else {
                    this.getLogger().errorLogger.logFull("Too many active user properties, ignoring", MeasurementLogger.wrapValue(conditionalProperty.appId), this.appContext.consentHelper.formatName(newEvent.key), newEvent.payload);
                }
                if (conditionalProperty.triggeredEvent != null) {
                    createdEvents.add(conditionalProperty.triggeredEvent);
                }
                conditionalProperty.value = new ConsentState(newEvent);
                conditionalProperty.active = true;
                checkComponent(this.database);
                this.database.insertConditionalProperty(conditionalProperty);
            }
            // The triggering event is stored before the triggered events, so they follow it in
            // storage order.
            this.storeEvent(event, appInfo);
            for (Invocation eventRecord : (ArrayList<Invocation>) createdEvents) {
                this.storeEvent(new Invocation(eventRecord, timestamp), appInfo);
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
     * Once per instance, takes an exclusive lock on google_app_measurement.db in the files
     * directory and keeps the storage version in that file as four bytes. A stored version newer
     * than the core's version is refused. An older or missing version is overwritten with the
     * current one.
     */
    public final void initializeStorage() {
        this.getTaskExecutor().flush();
        this.checkInitialized();
        if (this.isDisabled) {
            return;
        }
        // isDisabled is set before any work is done, so a failed lock attempt is not retried on
        // later calls.
        this.isDisabled = true;
        this.getTaskExecutor().flush();
        FileLock lock = this.dbLock;
        boolean locked = false;
        if (lock != null && lock.isValid()) {
            this.getLogger().verboseLogger.logSimple("Storage concurrent access okay");
            locked = true;
        } else {
            this.database.core.getClass();
            File filesDir = this.appContext.appContext.getFilesDir();
            File file = new File(filesDir, "google_app_measurement.db");
            try {
                this.lockChannel = new RandomAccessFile(file, "rw").getChannel();
                // tryLock returns null when another program holds the lock. An
                // OverlappingFileLockException means this JVM already holds a lock on the file.
                this.dbLock = this.lockChannel.tryLock();
                if (this.dbLock == null) {
                    this.getLogger().errorLogger.logSimple("Storage concurrent data access panic");
                } else {
                    this.getLogger().verboseLogger.logSimple("Storage concurrent access okay");
                    locked = true;
                }
            }
            catch (FileNotFoundException fileNotFoundException) {
                this.getLogger().errorLogger.logMessage("Failed to acquire storage lock", fileNotFoundException);
            }
            catch (IOException e) {
                this.getLogger().errorLogger.logMessage("Failed to access storage lock file", e);
            }
            catch (OverlappingFileLockException overlappingFileLockException) {
                this.getLogger().warnLogger.logMessage("Storage lock already acquired", overlappingFileLockException);
            }
        }
        if (!locked) {
            return;
        }
        // The lock file holds the stored schema version as a 4-byte int.
        FileChannel fileChannel = this.lockChannel;
        this.getTaskExecutor().flush();
        int previousVersion = 0;
        if (fileChannel == null || !fileChannel.isOpen()) {
            this.getLogger().errorLogger.logSimple("Bad channel to read from");
        } else {
            ByteBuffer byteBuffer = ByteBuffer.allocate(4);
            try {
                fileChannel.position(0L);
                int bytesRead = fileChannel.read(byteBuffer);
                // An empty file reads -1 and silently leaves the version at 0. Any other short
                // read is logged and also leaves 0.
                if (bytesRead != 4) {
                    if (bytesRead != -1) {
                        this.getLogger().warnLogger.logMessage("Unexpected data length. Bytes read", bytesRead);
                    }
                } else {
                    ((Buffer) byteBuffer).flip();
                    previousVersion = byteBuffer.getInt();
                }
            }
            catch (IOException e) {
                this.getLogger().errorLogger.logMessage("Failed to read from channel", e);
            }
        }
        ConfigHelper configHelper = this.appContext.getConfigHelper();
        configHelper.load();
        int currentVersion = configHelper.version;
        this.getTaskExecutor().flush();
        // Example: stored 3 and current 4 means the file is truncated and rewritten to hold 4.
        // Stored 4 and current 4 writes nothing. Stored 5 and current 4 is logged as a refused
        // downgrade.
        if (previousVersion > currentVersion) {
            this.getLogger().errorLogger.logWithExtras(Integer.valueOf(previousVersion), Integer.valueOf(currentVersion), "Panic: can't downgrade version. Previous, current version");
            return;
        }
        if (previousVersion >= currentVersion) return;
        boolean upgradeFailed = false;
        this.getTaskExecutor().flush();
        if (lockChannel == null || !lockChannel.isOpen()) {
            this.getLogger().errorLogger.logSimple("Bad channel to read from");
            upgradeFailed = true;
        } else {
            ByteBuffer byteBuffer = ByteBuffer.allocate(4);
            byteBuffer.putInt(currentVersion);
            ((Buffer) byteBuffer).flip();
            try {
                lockChannel.truncate(0L);
                lockChannel.write(byteBuffer);
                // force(true) flushes content and metadata to the device before the size is
                // checked against 4 bytes.
                lockChannel.force(true);
                if (lockChannel.size() != 4L) {
                    this.getLogger().errorLogger.logMessage("Error writing to channel. Bytes written", lockChannel.size());
                }
            }
            catch (IOException e) {
                this.getLogger().errorLogger.logMessage("Failed to write to channel", e);
                upgradeFailed = true;
            }
        }
        if (upgradeFailed) {
            this.getLogger().errorLogger.logWithExtras(Integer.valueOf(previousVersion), Integer.valueOf(currentVersion), "Storage version upgrade failed. Previous, current version");
            return;
        }
        this.getLogger().verboseLogger.logWithExtras(Integer.valueOf(previousVersion), Integer.valueOf(currentVersion), "Storage version upgraded. Previous, current version");
    }

    /**
     * Deletes every row the app has in the listed tables. When collection is enabled, it then
     * registers the app again through handleAppRecord.
     */
    public final void resetAppData(AppRegistration appInfo) {
        int result;
        // The row ids of an upload in flight are copied to cachedEvents before the tables are
        // cleared.
        if (this.listeners != null) {
            this.cachedEvents = new ArrayList();
            this.cachedEvents.addAll(this.listeners);
        }
        EventDatabase db = this.database;
        checkComponent(db);
        String appId = appInfo.appId;
        Preconditions.checkNotNull(appId);
        Preconditions.checkNotEmpty(appId);
        db.checkInitialized();
        db.ensureInitialized();
        try {
            SQLiteDatabase writableDatabase = db.getWritableDatabase();
            String[] deleteParams = new String[]{appId};
            // Counts are summed only for the log line. An SQLiteException stops the remaining
            // deletes and is logged, and re-registration still follows.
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
            result = totalDeleted += writableDatabase.delete("default_event_params", "app_id=?", deleteParams);
            if (result > 0) {
                db.core.getLogger().verboseLogger.logWithExtras(appId, result, "Reset analytics data. app, records");
            }
        }
        catch (SQLiteException e) {
            db.core.getLogger().errorLogger.logWithExtras(MeasurementLogger.wrapValue(appId), e, "Error resetting analytics data. appId, error");
        }
        if (appInfo.collectionEnabled) {
            this.handleAppRecord(appInfo);
        }
    }

    /**
     * Returns the app's consent settings from the cache, else from consent_settings, else parsed
     * from the default string "G1". A database error is logged and rethrown.
     */
    public final ConsentSettings getConsentState(String appId) {
        ConsentSettings defaultSettings = ConsentSettings.DEFAULT;
        this.getTaskExecutor().flush();
        this.checkInitialized();
        ConsentSettings consentSettings = (ConsentSettings) this.consentStates.get(appId);
        if (consentSettings == null) {
            EventDatabase db = this.database;
            checkComponent(db);
            Preconditions.checkNotNull(appId);
            db.checkInitialized();
            db.ensureInitialized();
            String[] selectionArgs = new String[]{appId};
            SQLiteDatabase sqlDb = db.getWritableDatabase();
            Cursor cursor = null;
            String state;
            try {
                cursor = sqlDb.rawQuery("select consent_state from consent_settings where app_id=? limit 1;", selectionArgs);
                if (cursor.moveToFirst()) {
                    state = cursor.getString(0);
                } else {
                    // No stored settings for this app.
                    state = "G1";
                }
            }
            catch (SQLiteException e) {
                db.core.getLogger().errorLogger.logWithExtras("select consent_state from consent_settings where app_id=? limit 1;", e, "Database error");
                throw e;
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // A value read from the database is passed to setConsent, which caches it and writes
            // the row back, so the next call is served from the cache.
            consentSettings = ConsentSettings.parse(state);
            this.setConsent(appId, consentSettings);
        }
        return consentSettings;
    }

    /**
     * Deletes a conditional property and, if it was active, the user property it set, then logs
     * the expired event given in the argument. That event is built from the argument's name,
     * params and timestamp with the stored property's origin. A property that does not exist only
     * logs a warning.
     */
    public final void clearConditionalProperty(ConditionalPropertyParcel conditionalProperty, AppRegistration appInfo) {
        Bundle bundle;
        Preconditions.checkNotNull(conditionalProperty);
        Preconditions.checkNotEmpty(conditionalProperty.appId);
        Preconditions.checkNotNull(conditionalProperty.value);
        Preconditions.checkNotEmpty(conditionalProperty.value.name);
        this.getTaskExecutor().flush();
        this.checkInitialized();
        if (!AnalyticsEventHandler.hasUserIdentifier(appInfo)) {
            return;
        }
        if (!appInfo.collectionEnabled) {
            this.buildAppMetadata(appInfo);
            return;
        }
        checkComponent(this.database);
        this.database.beginTransaction();
        try {
            this.buildAppMetadata(appInfo);
            String appId = conditionalProperty.appId;
            Preconditions.checkNotNull(appId);
            checkComponent(this.database);
            ConditionalPropertyParcel storedProperty = this.database.getConditionalProperty(appId, conditionalProperty.value.name);
            if (storedProperty != null) {
                this.getLogger().debugLogger.logWithExtras(conditionalProperty.appId, this.appContext.consentHelper.formatName(conditionalProperty.value.name), "Removing conditional user property");
                checkComponent(this.database);
                this.database.deleteConditionalProperty(appId, conditionalProperty.value.name);
                if (storedProperty.active) {
                    checkComponent(this.database);
                    this.database.deleteUserProperty(appId, conditionalProperty.value.name);
                }
                if (conditionalProperty.expiredEvent != null) {
                    // Params are copied when present; null params give createEvent a null bundle.
                    bundle = conditionalProperty.expiredEvent.params != null ? conditionalProperty.expiredEvent.params.copyBundle() : null;
                    EventSender analytics = this.getUtils();
                    Invocation expiredEvent = conditionalProperty.expiredEvent;
                    Preconditions.checkNotNull(expiredEvent);
                    Invocation event = analytics.createEvent(expiredEvent.name, bundle, storedProperty.origin, conditionalProperty.expiredEvent.timestamp, true);
                    Preconditions.checkNotNull(event);
                    this.storeEvent(event, appInfo);
                }
            } else {
                this.getLogger().warnLogger.logWithExtras(MeasurementLogger.wrapValue(conditionalProperty.appId), this.appContext.consentHelper.formatName(conditionalProperty.value.name), "Conditional user property doesn't exist");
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
     * Returns null when there is no app record, the record has an empty version name, or the version
     * check returns false; a null version check counts as a match.
     */
    public final AppRegistration getAppMetadata(String appId) {
        checkComponent(database);
        AppMetadata storedApp = database.getAppMetadata(appId);
        if (storedApp != null && !TextUtils.isEmpty(storedApp.getVersionName())) {
            Boolean versionMatches = this.checkAppVersion(storedApp);
            if (versionMatches == null || versionMatches) {
                String gmpAppId = storedApp.getGmpAppId();
                String versionName = storedApp.getVersionName();
                long versionCode = storedApp.getVersionCode();
                storedApp.store.getTaskExecutor().flush();
                storedApp.store.getTaskExecutor().flush();
                long gmpVersion = storedApp.gmpVersion;
                storedApp.store.getTaskExecutor().flush();
                storedApp.store.getTaskExecutor().flush();
                boolean collectionEnabled = storedApp.collectionEnabled;
                String firebaseInstanceId = storedApp.getFirebaseInstanceId();
                storedApp.store.getTaskExecutor().flush();
                storedApp.store.getTaskExecutor().flush();
                boolean adIdCollectionEnabled = storedApp.adIdCollectionEnabled;
                String secondaryAppId = storedApp.getSecondaryAppId();
                storedApp.store.getTaskExecutor().flush();
                Boolean adPersonalization = storedApp.enabled;
                storedApp.store.getTaskExecutor().flush();
                storedApp.store.getTaskExecutor().flush();
                ArrayList items = storedApp.items;
                String consentState = this.getConsentState(appId).serialize();
                // Values that the stored record does not keep are passed as fixed literals, as in
                // routeEvent. The consent string comes from getConsentState.
                return new AppRegistration(appId, gmpAppId, versionName, versionCode, storedApp.appStore, gmpVersion, storedApp.devCertHash, null, collectionEnabled, false, firebaseInstanceId, 0L, 0, adIdCollectionEnabled, false, secondaryAppId, adPersonalization, storedApp.version, items, consentState, "", null);
            }
            this.getLogger().errorLogger.logMessage("App version does not match; dropping. appId", MeasurementLogger.wrapValue(appId));
        } else {
            this.getLogger().debugLogger.logMessage("No app data available; dropping", appId);
        }
        return null;
    }

    /**
     * Validates and stores one event as a raw_events row. Blocked events are dropped, then
     * reported or followed by a config refetch. Purchase and refund values update _ltv_<CURRENCY>
     * properties. Daily limits for all events, public events and error events may drop the event,
     * and the per-app raw event cap deletes the oldest rows. A metadata bundle with app, device,
     * consent and user properties is stored under a fingerprint that the event row refers to.
     * scheduleUpload runs after the transaction.
     */
    public final void storeEvent(Invocation invocation, AppRegistration eventHolder) {
        long startNanos;
        long amount;
        Preconditions.checkNotNull(eventHolder);
        Preconditions.checkNotEmpty(eventHolder.appId);
        // startNanos times the whole pass for the closing log. Adding 500,000 ns there rounds to
        // the nearest millisecond, so 2,600,000 ns logs as 3 ms.
        startNanos = System.nanoTime();
        getTaskExecutor().checkInitialized();
        checkInitialized();
        String appId = eventHolder.appId;
        checkComponent(bundleCodec);
        boolean noGmpAppId = TextUtils.isEmpty(eventHolder.gmpAppId);
        // realtime starts at 1. It is cleared below unless the event carries _r or passes the
        // allow and count checks.
        int realtime = 1;
        // Events are only processed when a GMP app id or an app instance id is present
        int hasIdentifier = !noGmpAppId ? 1 : (TextUtils.isEmpty(eventHolder.secondaryAppId) ? 0 : 1);
        if (hasIdentifier == 0) {
            return;
        }
        if (eventHolder.collectionEnabled) {
            RemoteConfigStore remoteConfigStore = this.configCache;
            checkComponent(remoteConfigStore);
            if (remoteConfigStore.isBlacklisted(appId, invocation.name)) {
                getLogger().getWarnLogger().logWithExtras(MeasurementLogger.wrapValue(appId), appContext.consentHelper.formatName(invocation.name), "Dropping blocked event. appId");
                checkComponent(configCache);
                // Unless a blocklist flag is set, report the dropped event with an error event
                if (!"1".equals(configCache.getStringProperty(appId, "measurement.upload.blacklist_internal"))) {
                    checkComponent(configCache);
                    if (!"1".equals(configCache.getStringProperty(appId, "measurement.upload.blacklist_public"))) {
                        if (!"_err".equals(invocation.name)) {
                            EventSender.addErrorEvent(errorReporter, appId, 11, "_ev", invocation.name, 0);
                            return;
                        }
                        return;
                    }
                }
                // Blocklist flag is set — refetch the app's config when it is stale
                checkComponent(database);
                AppMetadata appData = database.getAppMetadata(appId);
                if (appData == null) {
                    return;
                }
                appData.store.getTaskExecutor().flush();
                appData.store.getTaskExecutor().flush();
                // Example: a last fetch (success or failure, whichever is later) 10 minutes ago
                // with a FETCH_DELAY_MS of 5 minutes starts a fetch, while one 2 minutes ago does
                // nothing. The event is dropped either way.
                long lastFetch = Math.max(appData.failedConfigFetchTime, appData.configFetchedTime);
                long sinceLastFetch = Math.abs(getTimeProvider().currentTimeMillis() - lastFetch);
                long fetchDelay = ((Long) ConfigDefaults.FETCH_DELAY_MS.get(null)).longValue();
                if (sinceLastFetch > fetchDelay) {
                    getLogger().getDebugLogger().logSimple("Fetching config for blocked app");
                    fetchConfig(appData);
                    return;
                }
                return;
            }
            EventData eventData = EventData.fromRecord(invocation);
            // dispatch uses EVENT_SAMPLING_LIMIT clamped to 25–100, the same clamp processEvent
            // applies to its own limit.
            getUtils().dispatch(eventData, Math.max(Math.min(getConfig().getInt(appId, ConfigDefaults.EVENT_SAMPLING_LIMIT), 100), 25));
            // Log the converted event if verbose event logging is enabled
            Invocation invocationRecord = eventData.toRecord();
            if (Log.isLoggable(getLogger().getLogTag(), Log.VERBOSE)) {
                getLogger().getVerboseLogger().logMessage("Logging event", appContext.consentHelper.formatEvent(invocationRecord));
            }
            checkComponent(database);
            database.beginTransaction();
            try {
                // buildAppMetadata runs inside the transaction, so its update commits together
                // with the event.
                buildAppMetadata(eventHolder);
                boolean isEcommercePurchase = "ecommerce_purchase".equals(invocationRecord.name);
                boolean isPurchaseOrRefund = isEcommercePurchase || "purchase".equals(invocationRecord.name) || "refund".equals(invocationRecord.name);
                if ("_iap".equals(invocationRecord.name) || isPurchaseOrRefund) {
                    String currency = invocationRecord.params.bundle.getString("currency");
                    if (isPurchaseOrRefund) {
                        // Example: value 1.5 gives 1,500,000 micros. A zero double value falls
                        // back to the long value param, so value 3 gives 3,000,000. Refunds are
                        // negated, so a refund of 2.0 adds −2,000,000.
                        double value = invocationRecord.params.getValue();
                        double amountMicros = value * 1000000.0d;
                        if (amountMicros == 0.0d) {
                            amountMicros = Long.valueOf(invocationRecord.params.bundle.getLong("value")).longValue() * 1000000.0d;
                        }
                        // Values outside the range of a long cannot be stored
                        if (!(amountMicros <= 9.223372036854776E18d) || !(amountMicros >= -9.223372036854776E18d)) {
                            getLogger().getWarnLogger().logWithExtras(MeasurementLogger.wrapValue(appId), amountMicros, "Data lost. Currency value is too big. appId");
                            checkComponent(database);
                            // The transaction is still marked successful, which keeps the metadata
                            // update while the event is dropped.
                            database.setTransactionSuccessful();
                            return;
                        }
                        amount = Math.round(amountMicros);
                        if ("refund".equals(invocationRecord.name)) {
                            amount = -amount;
                        }
                    } else {
                        amount = Long.valueOf(invocationRecord.params.bundle.getLong("value")).longValue();
                    }
                    // Only three-letter codes count after upper-casing. Example: currency usd
                    // becomes _ltv_USD. A stored Long has the amount added, so 1,500,000 stored
                    // plus 2,000,000 gives 3,500,000.
                    if (!TextUtils.isEmpty(currency)) {
                        String upperCase = currency.toUpperCase(Locale.US);
                        if (upperCase.matches("[A-Z]{3}")) {
                            String ltvName = "_ltv_".concat(upperCase);
                            checkComponent(database);
                            EventRecord userProperty = database.getUserProperty(appId, ltvName);
                            EventRecord eventRecord;
                            if (userProperty != null && userProperty.payload instanceof Long) {
                                long previousValue = (Long) userProperty.payload;
                                eventRecord = new EventRecord(appId, invocationRecord.origin, ltvName, getTimeProvider().currentTimeMillis(), previousValue + amount);
                            } else {
                                EventDatabase pruneDatabase = this.database;
                                checkComponent(pruneDatabase);
                                // Before a new currency property is added, older _ltv_ entries are
                                // pruned: the query skips the keepCount newest and deletes up to
                                // the next 10. Example: MAX_CURRENCY_PROPERTIES 25 keeps 24,
                                // leaving room for this one.
                                int keepCount = getConfig().getInt(appId, ConfigDefaults.MAX_CURRENCY_PROPERTIES) - 1;
                                Preconditions.checkNotEmpty(appId);
                                pruneDatabase.ensureInitialized();
                                pruneDatabase.acquireLock();
                                // Keep only the most recently set lifetime-value properties
                                try {
                                    pruneDatabase.getWritableDatabase()
                                            .execSQL("delete from user_attributes where app_id=? and name in (select name from user_attributes where app_id=? and name like '_ltv_%' order by set_timestamp desc limit ?,10);",
                                            new String[]{appId, appId, String.valueOf(keepCount)});
                                } catch (SQLiteException e1) {
                                    pruneDatabase.core.getLogger().getErrorLogger().logWithExtras(MeasurementLogger.wrapValue(appId), e1, "Error pruning currencies. appId");
                                }
                                eventRecord = new EventRecord(appId, invocationRecord.origin, ltvName, getTimeProvider().currentTimeMillis(), amount);
                            }
                            checkComponent(database);
                            // A failed insert means too many user properties. Error event 9 is
                            // added, and the event itself still goes on.
                            if (!database.insertUserProperty(eventRecord)) {
                                getLogger().getErrorLogger().logFull("Too many unique user properties are set. Ignoring user property. appId", MeasurementLogger.wrapValue(appId), appContext.consentHelper.formatParamName(eventRecord.key), eventRecord.payload);
                                EventSender.addErrorEvent(errorReporter, appId, 9, null, null, 0);
                            }
                        }
                    }
                }
                boolean isPublicEvent = EventSender.isPublicEventName(invocationRecord.name);
                boolean isErrorEvent = "_err".equals(invocationRecord.name);
                // Sum the length of any Parcelable[] params for quota accounting
                BundleHolder bundleHolder = invocationRecord.params;
                // Each Parcelable[] parameter adds its item count on top of one for the event.
                // Example: one three-item array gives a weight of 4.
                long arrayItems = 0;
                if (bundleHolder != null) {
                    for (String paramName : bundleHolder.bundle.keySet()) {
                        Object paramValue = bundleHolder.bundle.get(paramName);
                        if (paramValue instanceof Parcelable[]) {
                            arrayItems += (long) ((Parcelable[]) paramValue).length;
                        }
                    }
                }
                long eventWeight = arrayItems + 1;
                checkComponent(database);
                // The weight is added to today's counters, with the day taken from
                // computeUploadDay. window, label and total are compared below with the all-event,
                // public-event and error-event limits.
                EventCounts dailyCounts = database.incrementEventCount(computeUploadDay(), appId, eventWeight, true, isPublicEvent, false, isErrorEvent, false);
                long overEventLimit = dailyCounts.window - ((Integer) ConfigDefaults.MAX_EVENTS.get(null)).intValue();
                // Skip this event if the total events for this upload day have hit the max. LTV events already written above still persist.
                if (overEventLimit > 0) {
                    // % 1000 == 1 logs the first excess and every thousandth after it: 1, 1001,
                    // 2001.
                    if (overEventLimit % 1000 == 1) {
                        getLogger().getErrorLogger().logWithExtras(MeasurementLogger.wrapValue(appId), dailyCounts.window, "Data loss. Too many events logged. appId, count");
                    }
                    checkComponent(database);
                    database.setTransactionSuccessful();
                    return;
                }
                if (isPublicEvent) {
                    // Over the public limit, error event 16 is reported with the event name, and
                    // the drop is committed like the others.
                    long overPublicLimit = dailyCounts.label - ((Integer) ConfigDefaults.MAX_PUBLIC_EVENTS.get(null)).intValue();
                    if (overPublicLimit > 0) {
                        if (overPublicLimit % 1000 == 1) {
                            getLogger().getErrorLogger().logWithExtras(MeasurementLogger.wrapValue(appId), dailyCounts.label, "Data loss. Too many public events logged. appId, count");
                        }
                        EventSender.addErrorEvent(errorReporter, appId, 16, "_ev", invocationRecord.name, 0);
                        checkComponent(database);
                        database.setTransactionSuccessful();
                        return;
                    }
                }
                if (isErrorEvent) {
                    ConfigRegistry errorConfig = getConfig();
                    // Min(max(cap,0), 1000000): floor zero, ceiling one million
                    long overErrorLimit = dailyCounts.total - Math.max(0, Math.min(1000000, errorConfig.getInt(eventHolder.appId, ConfigDefaults.MAX_ERROR_EVENTS)));
                    if (overErrorLimit > 0) {
                        // Only the first excess error event is logged; later ones are dropped
                        // silently.
                        if (overErrorLimit == 1) {
                            getLogger().getErrorLogger().logWithExtras(MeasurementLogger.wrapValue(appId), dailyCounts.total, "Too many error events logged. appId, count");
                        }
                        checkComponent(database);
                        database.setTransactionSuccessful();
                        return;
                    }
                }
                // The rest of the method works on a copy of the params, stamped with _o for the
                // origin.
                Bundle bundleCopyBundle = invocationRecord.params.copyBundle();
                // Stamp the bundle with origin metadata
                getUtils().addBundleParam(bundleCopyBundle, "_o", invocationRecord.origin);
                EventSender utils = getUtils();
                // If this app ID matches the debug override config string, inject DebugView flags into the bundle
                boolean noAppId = TextUtils.isEmpty(appId);
                // Example: when the debug app property equals this app id, _dbg = 1 and _r = 1 are
                // added, and the _r makes the event realtime below.
                boolean isDebugApp = !noAppId;
                if (!noAppId) {
                    String debugApp = utils.core.configRegistry.getProperty("debug.firebase.analytics.app");
                    isDebugApp = debugApp.equals(appId);
                }
                if (isDebugApp) {
                    Long on = 1L;
                    getUtils().addBundleParam(bundleCopyBundle, "_dbg", on);
                    getUtils().addBundleParam(bundleCopyBundle, "_r", on);
                }
                // Session start events carry the stored session number _sno when it is a Long.
                if ("_s".equals(invocationRecord.name)) {
                    checkComponent(database);
                    EventRecord sessionNumber = database.getUserProperty(eventHolder.appId, "_sno");
                    if (sessionNumber != null) {
                        if (sessionNumber.payload instanceof Long) {
                            getUtils().addBundleParam(bundleCopyBundle, "_sno", sessionNumber.payload);
                        }
                    }
                }
                checkComponent(database);
                Preconditions.checkNotEmpty(appId);
                database.ensureInitialized();
                database.acquireLock();
                long deletedRows;
                // Prune the event table to the configured cap — delete oldest rows above the max
                try {
                    // limit -1 offset N deletes every row of the app past the N newest, with N
                    // being MAX_STORED_EVENTS clamped to 0–1,000,000. Example: with N 1000 and
                    // 1005 rows, the 5 oldest rows are deleted before this event is inserted.
                    deletedRows = database.getWritableDatabase().delete("raw_events", "rowid in (select rowid from raw_events where app_id=? order by rowid desc limit -1 offset ?)", new String[]{appId, String.valueOf(Math.max(0, Math.min(1000000, database.core.configRegistry.getInt(appId, ConfigDefaults.MAX_STORED_EVENTS))))});
                } catch (SQLiteException e) {
                    database.core.getLogger().getErrorLogger().logWithExtras(MeasurementLogger.wrapValue(appId), e, "Error deleting over the limit events. appId");
                    deletedRows = 0;
                }
                if (deletedRows > 0) {
                    getLogger().getWarnLogger().logWithExtras(MeasurementLogger.wrapValue(appId), deletedRows, "Data lost. Too many events stored on disk, deleted. appId");
                }
                EventBuilder eventBuilder = new EventBuilder(this.appContext, invocationRecord.origin, appId, invocationRecord.name, invocationRecord.timestamp, bundleCopyBundle);
                // Look up an existing per-event-name quota rule — null means first time seeing this event name
                checkComponent(database);
                // An existing aggregate supplies its last timestamp to adjustTimestamp. The
                // rebuilt aggregate takes the event's time as its last timestamp and the old last
                // one as the previous timestamp, with its counts unchanged.
                EventAggregate eventRule = database.getEventAggregate(appId, eventBuilder.name);
                if (eventRule != null) {
                    // Rule exists — carry forward its existing config fields, update the timestamp
                    eventBuilder = eventBuilder.adjustTimestamp(this.appContext, eventRule.lastTimestamp);
                    eventRule = new EventAggregate(eventRule.appId, eventRule.name, eventRule.lifetimeCount, eventRule.bundleCount, eventRule.sessionCount, eventBuilder.time, eventRule.lastTimestamp, eventRule.lastDay, eventRule.sampledEventId, eventRule.sampleRate, eventRule.firstOfDaySampled);
                } else {
                    checkComponent(database);
                    long eventCount = database.getEventCount(appId);
                    ConfigKey maxEventNames = ConfigDefaults.MAX_EVENT_NAMES;
                    // A new name beyond the limit clamped to 500–2000 is dropped only for public
                    // events, with error event 8. Example: a configured limit of 100 means 500
                    // applies.
                    if (eventCount >= Math.max(Math.min(getConfig().getInt(appId, maxEventNames), 2000), 500) && isPublicEvent) {
                        getLogger().getErrorLogger().logFull("Too many event names used, ignoring event. appId, name, supported count", MeasurementLogger.wrapValue(appId), appContext.consentHelper.formatName(eventBuilder.name), Math.max(Math.min(getConfig().getInt(appId, maxEventNames), 2000), 500));
                        EventSender.addErrorEvent(errorReporter, appId, 8, null, null, 0);
                        return;
                    }
                    // First time seeing this event name — create a fresh rule with zeroed counters
                    eventRule = new EventAggregate(appId, eventBuilder.name, 0L, 0L, 0L, eventBuilder.time, 0L, null, null, null, null);
                }
                checkComponent(database);
                database.storeEventAggregate(eventRule);
                getTaskExecutor().checkInitialized();
                checkInitialized();
                Preconditions.checkNotEmpty(eventBuilder.appId);
                Preconditions.checkArgument(eventBuilder.appId.equals(eventHolder.appId));
                // The metadata bundle is built fresh for each event; its fingerprint below ties
                // the raw row to it.
                EventBatchBuilder bundleBuilder = BundleMessage.create();
                bundleBuilder.copyOnWrite();
                BundleMessage.clearSessionId((BundleMessage) bundleBuilder.instance);
                bundleBuilder.copyOnWrite();
                BundleMessage.clearEngagement((BundleMessage) bundleBuilder.instance);
                if (!TextUtils.isEmpty(eventHolder.appId)) {
                    bundleBuilder.copyOnWrite();
                    BundleMessage.setAppId((BundleMessage) bundleBuilder.instance, eventHolder.appId);
                }
                if (!TextUtils.isEmpty(eventHolder.appStore)) {
                    bundleBuilder.copyOnWrite();
                    BundleMessage.setGmpId((BundleMessage) bundleBuilder.instance, eventHolder.appStore);
                }
                if (!TextUtils.isEmpty(eventHolder.versionName)) {
                    String appVersion = eventHolder.versionName;
                    bundleBuilder.copyOnWrite();
                    BundleMessage.setAppVersion((BundleMessage) bundleBuilder.instance, appVersion);
                }
                // Add the user identifier only when both feature flags allow it
                if (getConfig().check(null, ConfigDefaults.USER_ID_GLOBAL_FLAG) && getConfig().check(eventHolder.appId, ConfigDefaults.USER_ID_APP_FLAG) && !TextUtils.isEmpty(eventHolder.userIdentifier)) {
                    String userIdentifier = eventHolder.userIdentifier;
                    bundleBuilder.copyOnWrite();
                    BundleMessage.setUserIdentifier((BundleMessage) bundleBuilder.instance, userIdentifier);
                }
                // A version code of Integer.MIN_VALUE is left out; any other value is cast to int
                // and set here.
                if (eventHolder.versionCode != Integer.MIN_VALUE) {
                    bundleBuilder.copyOnWrite();
                    BundleMessage.setGmtOffset((BundleMessage) bundleBuilder.instance, (int) eventHolder.versionCode);
                }
                bundleBuilder.copyOnWrite();
                BundleMessage.setTimestamp((BundleMessage) bundleBuilder.instance, eventHolder.gmpVersion);
                if (!TextUtils.isEmpty(eventHolder.gmpAppId)) {
                    bundleBuilder.copyOnWrite();
                    BundleMessage.setGmpAppId((BundleMessage) bundleBuilder.instance, eventHolder.gmpAppId);
                }
                Preconditions.checkNotNull(eventHolder.appId);
                // Read and apply the current consent state to the batch preamble
                String consentSignals = getConsentState(eventHolder.appId).merge(ConsentSettings.parse(eventHolder.consentSettings)).serialize();
                bundleBuilder.copyOnWrite();
                BundleMessage.setConsentState((BundleMessage) bundleBuilder.instance, consentSignals);
                // secondaryAppId goes into the app instance id value only while the bundle has no
                // user properties yet.
                if (bundleBuilder.getUserProperties().isEmpty() && !TextUtils.isEmpty(eventHolder.secondaryAppId)) {
                    String appInstanceId = eventHolder.secondaryAppId;
                    bundleBuilder.copyOnWrite();
                    BundleMessage.setAppInstanceIdValue((BundleMessage) bundleBuilder.instance, appInstanceId);
                }
                if (eventHolder.consentTimestamp != 0) {
                    bundleBuilder.copyOnWrite();
                    BundleMessage.setConsentTimestamp((BundleMessage) bundleBuilder.instance, eventHolder.consentTimestamp);
                }
                bundleBuilder.copyOnWrite();
                BundleMessage.setConsentVersion((BundleMessage) bundleBuilder.instance, eventHolder.version);
                ProtoTextFormatter protoTextFormatter = this.bundleCodec;
                checkComponent(protoTextFormatter);
                // Pull experiment IDs from the remote config map — each key starting with "measurement.id." is an active experiment
                Map map = ConfigDefaults.lookup(protoTextFormatter.handler.appContext.getContext());
                ArrayList arrayList = null;
                if (map == null || map.isEmpty()) {
                    arrayList = null;
                } else {
                    ArrayList experimentIds = new ArrayList();
                    // Read the max experiment ID cap from remote config
                    int maxExperimentIds = ((Integer) ConfigDefaults.MAX_EXPERIMENT_IDS.get(null)).intValue();
                    Iterator it = map.entrySet().iterator();
                    while (true) {
                        if (!it.hasNext()) break;
                        Map.Entry entry = (Map.Entry) it.next();
                        if (((String) entry.getKey()).startsWith("measurement.id.")) {
                            try {
                                int experimentId = Integer.parseInt((String) entry.getValue());
                                if (experimentId != 0) {
                                    experimentIds.add(Integer.valueOf(experimentId));
                                    if (experimentIds.size() >= maxExperimentIds) {
                                        protoTextFormatter.core.getLogger().getWarnLogger().logMessage("Too many experiment IDs. Number of IDs", experimentIds.size());
                                        break;
                                    }
                                }
                            } catch (NumberFormatException e2) {
                                protoTextFormatter.core.getLogger().getWarnLogger().logMessage("Experiment ID NumberFormatException", e2);
                            }
                        }
                    }
                    arrayList = experimentIds.isEmpty() ? null : experimentIds;
                }
                if (arrayList != null) {
                    bundleBuilder.addItems(arrayList);
                }
                Preconditions.checkNotNull(eventHolder.appId);
                ConsentSettings consent = getConsentState(eventHolder.appId).merge(ConsentSettings.parse(eventHolder.consentSettings));
                ConsentType consentType = ConsentType.AD_STORAGE;
                // Conditionally fetch and stamp the Google Advertising ID if both consent and caller preference allow it
                if (consent.isGranted(consentType) && eventHolder.adIdCollectionEnabled) {
                    // Both the AD_STORAGE consent and the holder's ad id collection flag must hold before
                    // an advertising id is written. An empty id is never written.
                    Pair adId = consent.isGranted(consentType) ? adIdProvider.getAdIdPair(eventHolder.appId) : new Pair<>("", Boolean.FALSE);
                    if (!TextUtils.isEmpty((CharSequence) adId.first) && eventHolder.adIdCollectionEnabled) {
                        String adIdValue = (String) adId.first;
                        bundleBuilder.copyOnWrite();
                        BundleMessage.setAdIdValue((BundleMessage) bundleBuilder.instance, adIdValue);
                        if (adId.second != null) {
                            Boolean bool = (Boolean) adId.second;
                            boolean adIdEnabled = bool.booleanValue();
                            bundleBuilder.copyOnWrite();
                            BundleMessage.setAdIdEnabled((BundleMessage) bundleBuilder.instance, adIdEnabled);
                        }
                    }
                }
                // Stamp device and OS metadata on the preamble
                appContext.getAppIdentity().ensureInitialized();
                // Device model and OS release come from Build. Version code and name come from the
                // core's app identity.
                bundleBuilder.copyOnWrite();
                BundleMessage.setDeviceModel((BundleMessage) bundleBuilder.instance, Build.MODEL);
                appContext.getAppIdentity().ensureInitialized();
                String osVersion = Build.VERSION.RELEASE;
                bundleBuilder.copyOnWrite();
                BundleMessage.setOsVersion((BundleMessage) bundleBuilder.instance, osVersion);
                int versionCode = (int) appContext.getAppIdentity().getVersionCode();
                bundleBuilder.copyOnWrite();
                BundleMessage.setAppVersionCode((BundleMessage) bundleBuilder.instance, versionCode);
                String appVersionName = appContext.getAppIdentity().getAppVersionName();
                bundleBuilder.copyOnWrite();
                BundleMessage.setAppVersionName((BundleMessage) bundleBuilder.instance, appVersionName);
                if (appContext.isCollectionEnabled()) {
                    bundleBuilder.getAppId();
                    if (!TextUtils.isEmpty(null)) {
                        bundleBuilder.copyOnWrite();
                        BundleMessage measurementMessage = (BundleMessage) bundleBuilder.instance;
                        throw null;
                    }
                }
                checkComponent(database);
                AppMetadata storedApp = database.getAppMetadata(eventHolder.appId);
                // First-ever dispatch for this app — no prior metadata record, so create one now
                if (storedApp == null) {
                    // A missing record is created here, with an instance id from
                    // generateAppInstanceId (null without analytics consent) and an ad id only
                    // under ad storage consent.
                    AppMetadata appMetadata = new AppMetadata(appContext, eventHolder.appId);
                    appMetadata.setAppInstanceId(generateAppInstanceId(consent));
                    appMetadata.setFirebaseInstanceId(eventHolder.firebaseInstanceId);
                    appMetadata.setGmpAppId(eventHolder.gmpAppId);
                    appMetadata.setSecondaryAppId(eventHolder.secondaryAppId);
                    if (consent.isGranted(consentType)) {
                        // Also generate and store a fresh ad ID for metadata
                        appMetadata.setAdId(adIdProvider.getAdIdValue(eventHolder.appId, eventHolder.adIdCollectionEnabled));
                    }
                    appMetadata.setDevCertHash(eventHolder.devCertHash);
                    appMetadata.setSize(0L);
                    appMetadata.setGmpVersion(eventHolder.gmpVersion);
                    appMetadata.setVersionName(eventHolder.versionName);
                    appMetadata.setVersionCode(eventHolder.versionCode);
                    appMetadata.setAppStore(eventHolder.appStore);
                    appMetadata.setCollectionEnabled(eventHolder.collectionEnabled);
                    appMetadata.setStartOffset(eventHolder.consentTimestamp);
                    appMetadata.setVersion(eventHolder.version);
                    checkComponent(database);
                    database.updateAppMetadata(appMetadata);
                    storedApp = appMetadata;
                }
                // The instance id goes into the bundle only with analytics consent.
                if (consent.isGranted(ConsentType.ANALYTICS_STORAGE) && !TextUtils.isEmpty(storedApp.getAppInstanceId())) {
                    String name = storedApp.getAppInstanceId();
                    Preconditions.checkNotNull(name);
                    bundleBuilder.copyOnWrite();
                    BundleMessage.setPackageName((BundleMessage) bundleBuilder.instance, name);
                }
                if (!TextUtils.isEmpty(storedApp.getFirebaseInstanceId())) {
                    String url = storedApp.getFirebaseInstanceId();
                    Preconditions.checkNotNull(url);
                    bundleBuilder.copyOnWrite();
                    BundleMessage.setPackageUrl((BundleMessage) bundleBuilder.instance, url);
                }
                checkComponent(database);
                List userProperties = database.getUserProperties(eventHolder.appId);
                // Stamp each stored user property (name/timestamp/typed value) onto the dispatch preamble
                for (int i = 0; i < userProperties.size(); i++) {
                    // Each stored user property is added with one typed value: String, Long or
                    // Double. Any other type is logged and the property goes in without a value.
                    UserPropertyBuilder propertyBuilder = UserProperty.create();
                    String propertyName = ((EventRecord) userProperties.get(i)).key;
                    propertyBuilder.copyOnWrite();
                    UserProperty.setName((UserProperty) propertyBuilder.instance, propertyName);
                    long propertyTime = ((EventRecord) userProperties.get(i)).time;
                    propertyBuilder.copyOnWrite();
                    UserProperty.setTimestamp((UserProperty) propertyBuilder.instance, propertyTime);
                    checkComponent(bundleCodec);
                    Object propertyValue = ((EventRecord) userProperties.get(i)).payload;
                    Preconditions.checkNotNull(propertyValue);
                    propertyBuilder.copyOnWrite();
                    UserProperty.clearValue((UserProperty) propertyBuilder.instance);
                    propertyBuilder.copyOnWrite();
                    UserProperty.clearType((UserProperty) propertyBuilder.instance);
                    propertyBuilder.copyOnWrite();
                    UserProperty.clearValueType((UserProperty) propertyBuilder.instance);
                    if (propertyValue instanceof String) {
                        String stringValue = (String) propertyValue;
                        propertyBuilder.copyOnWrite();
                        UserProperty.setStringValue((UserProperty) propertyBuilder.instance, stringValue);
                    } else if (propertyValue instanceof Long) {
                        long longPropertyValue = ((Long) propertyValue).longValue();
                        propertyBuilder.copyOnWrite();
                        UserProperty.setLongValue((UserProperty) propertyBuilder.instance, longPropertyValue);
                    } else if (propertyValue instanceof Double) {
                        double doublePropertyValue = ((Double) propertyValue).doubleValue();
                        propertyBuilder.copyOnWrite();
                        UserProperty.setDoubleValue((UserProperty) propertyBuilder.instance, doublePropertyValue);
                    } else {
                        bundleCodec.core.getLogger().warnLogcatOnlyLogger.logMessage("Ignoring invalid (type) user attribute value", propertyValue);
                    }
                    bundleBuilder.addItem(propertyBuilder);
                }
                String metadataError = "Data loss. Failed to insert raw event metadata. appId";
                // The labeled block lets a metadata failure skip the raw event insert while the
                // transaction below is still committed.
                storeRawEvent: {
                    long metadataFingerprint;
                    // Store the batch metadata; its fingerprint links the raw event to it
                    try {
                        if (false) {
                            throw (IOException) null;
                        }
                        checkComponent(database);
                        BundleMessage metadataBundle = (BundleMessage) bundleBuilder.build();
                        database.ensureInitialized();
                        database.acquireLock();
                        Preconditions.checkNotEmpty(metadataBundle.getAppId());
                        byte[] byteArray = metadataBundle.toByteArray();
                        ProtoTextFormatter metadataCodec = database.handler.bundleCodec;
                        checkComponent(metadataCodec);
                        // md5Checksum of the serialized metadata is the fingerprint shared by
                        // raw_events_metadata and raw_events.
                        metadataFingerprint = metadataCodec.md5Checksum(byteArray);
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("app_id", metadataBundle.getAppId());
                        contentValues.put("metadata_fingerprint", Long.valueOf(metadataFingerprint));
                        contentValues.put("metadata", byteArray);
                        try {
                            // With CONFLICT_IGNORE, identical metadata
                            // already stored under the same fingerprint is left as it is.
                            database.getWritableDatabase().insertWithOnConflict("raw_events_metadata", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                        } catch (SQLiteException e3) {
                            database.core.getLogger().getErrorLogger().logWithExtras(MeasurementLogger.wrapValue(metadataBundle.getAppId()), e3, "Error storing raw event metadata. appId");
                            // An SQLite error is rethrown and ends the method. The finally block
                            // still ends the transaction without marking it successful.
                            throw e3;
                        }
                    } catch (IOException e4) {
                        getLogger().getErrorLogger().logWithExtras(MeasurementLogger.wrapValue(bundleBuilder.getAppId()), e4, metadataError);
                        break storeRawEvent;
                    }
                    checkComponent(database);
                    // Events carrying an "_r" param stay realtime; others only while allowed and under the limit
                    Iterator<String> paramNames = eventBuilder.params.bundle.keySet().iterator();
                    // Scans the params for _r, and finding it exits with realtime 1. Reaching the
                    // end checks the allow list and today's counter instead; realtime becomes 0
                    // when the event is not allowed or the count has reached MAX_USER_EVENTS.
                    do {
                        if (!paramNames.hasNext()) {
                            checkComponent(configCache);
                            boolean eventAllowed = configCache.isEventAllowed(eventBuilder.appId, eventBuilder.name);
                            checkComponent(database);
                            EventCounts userEventCounts = database.incrementCounter(computeUploadDay(), eventBuilder.appId, false, false);
                            if (!eventAllowed || userEventCounts.count >= getConfig().getInt(eventBuilder.appId, ConfigDefaults.MAX_USER_EVENTS)) {
                                realtime = 0;
                            }
                            break;
                        }
                    } while (!"_r".equals(paramNames.next()));
                    database.ensureInitialized();
                    database.acquireLock();
                    Preconditions.checkNotEmpty(eventBuilder.appId);
                    ProtoTextFormatter eventCodec = database.handler.bundleCodec;
                    checkComponent(eventCodec);
                    // Each param is encoded by setParamValue. The message gets the client
                    // timestamp, while the row's timestamp column gets the adjusted time.
                    EventMessageBuilder eventMessage = EventMessage.newBuilder();
                    eventMessage.copyOnWrite();
                    EventMessage.setTimestamp(eventBuilder.clientTimestamp, (EventMessage) eventMessage.instance);
                    for (String paramKey : eventBuilder.params.bundle.keySet()) {
                        EventParamBuilder param = EventParam.newBuilder();
                        param.setKey(paramKey);
                        Object paramData = eventBuilder.params.bundle.get(paramKey);
                        Preconditions.checkNotNull(paramData);
                        eventCodec.setParamValue(param, paramData);
                        eventMessage.addItem(param);
                    }
                    byte[] eventBytes = ((EventMessage) eventMessage.build()).toByteArray();
                    ContentValues eventValues = new ContentValues();
                    eventValues.put("app_id", eventBuilder.appId);
                    eventValues.put("name", eventBuilder.name);
                    eventValues.put("timestamp", Long.valueOf(eventBuilder.time));
                    eventValues.put("metadata_fingerprint", Long.valueOf(metadataFingerprint));
                    eventValues.put("data", eventBytes);
                    eventValues.put("realtime", Integer.valueOf(realtime));
                    insertRawEvent: {
                        try {
                            if (database.getWritableDatabase().insert("raw_events", null, eventValues) == -1L) {
                                database.core.getLogger().getErrorLogger().logMessage("Failed to insert raw event (got -1). appId", MeasurementLogger.wrapValue(eventBuilder.appId));
                                break insertRawEvent;
                            }
                        } catch (SQLiteException e5) {
                            database.core.getLogger().getErrorLogger().logWithExtras(MeasurementLogger.wrapValue(eventBuilder.appId), e5, "Error storing raw event. appId");
                            break insertRawEvent;
                        }
                        // lastUploadTime is cleared only after a successful insert. This lifts any
                        // upload suspension, so scheduleUpload plans normally.
                        lastUploadTime = 0L;
                    }
                }
                // Commit the transaction
                checkComponent(database);
                database.setTransactionSuccessful();
            } finally {
                checkComponent(database);
                database.endTransaction();
            }
            scheduleUpload();
            // Log the wall-clock time spent in this processing pass for performance visibility
            getLogger().getVerboseLogger().logMessage("Background event processing time, ms", ((System.nanoTime() - startNanos) + 500000L) / 1000000L);
            return;
        }
        // With collection disabled, only the app metadata is refreshed.
        buildAppMetadata(eventHolder);
    }

	// Validates, normalizes and stores a user property; "_sid" also stores the next session number.
	public final void setUserProperty(ConsentState property, AppRegistration registration) {
		getTaskExecutor().flush();
		checkInitialized();
		if (!hasUserIdentifier(registration)) {
			return;
		}
		if (!registration.collectionEnabled) {
			buildAppMetadata(registration);
			return;
		}
		// A bad name adds an error event carrying the name truncated to 24 characters and its
		// length; the property is not stored.
		int nameError = getUtils().checkUserPropertyName(property.name);
		if (nameError != 0) {
			EventSender utils = getUtils();
			String name = property.name;
			String truncatedName = utils.truncate(name, 24, true);
			String propertyName = property.name;
			int nameLength = propertyName != null ? propertyName.length() : 0;
			getUtils().addErrorEvent(errorReporter, registration.appId, nameError, "_ev", truncatedName, nameLength);
			return;
		}
		// A bad value reports its length only for strings; other types report 0.
		int valueError = getUtils().checkUserPropertyValue(property.name, property.getValue());
		if (valueError != 0) {
			EventSender utils = getUtils();
			String name = property.name;
			String truncatedName = utils.truncate(name, 24, true);
			Object value = property.getValue();
			int valueLength = value != null && (value instanceof String || value instanceof CharSequence) ? value.toString().length() : 0;
			getUtils().addErrorEvent(errorReporter, registration.appId, valueError, "_ev", truncatedName, valueLength);
			return;
		}
		Object normalizedValue = getUtils().normalizeUserPropertyValue(property.name, property.getValue());
		// normalizeUserPropertyValue may return null for a value that passed the checks, in which
		// case nothing is stored.
		if (normalizedValue == null) {
			return;
		}
		// Example: stored _sno 4 means _sno 5 is written before _sid. Without a Long _sno, the _s
		// aggregate's lifetime count is used, so 7 sessions give 8; with neither, _sno becomes 1.
		// The nested call runs the same checks and its own transaction.
		if ("_sid".equals(property.name)) {
			long timestamp = property.timestamp;
			String origin = property.origin;
			String appId = registration.appId;
			Preconditions.checkNotEmpty(appId);
			checkComponent(database);
			EventRecord lastSession = database.getUserProperty(appId, "_sno");
			long sessionNumber;
			if (lastSession != null && lastSession.payload instanceof Long) {
				sessionNumber = (Long) lastSession.payload;
			} else {
				if (lastSession != null) {
					getLogger().warnLogger
							.log("Retrieved last session number from database does not contain a valid (long) value",
							lastSession.payload);
				}
				checkComponent(database);
				EventAggregate sessionEvent = database.getEventAggregate(appId, "_s");
				if (sessionEvent != null) {
					sessionNumber = sessionEvent.lifetimeCount;
					getLogger().verboseLogger.log("Backfill the session number. Last used session number", sessionNumber);
				} else {
					sessionNumber = 0L;
				}
			}
			Long nextSessionNumber = sessionNumber + 1L;
			setUserProperty(new ConsentState(timestamp, nextSessionNumber, "_sno", origin), registration);
		}
		String appId = registration.appId;
		Preconditions.checkNotEmpty(appId);
		String origin = property.origin;
		Preconditions.checkNotEmpty(origin);
		EventRecord record = new EventRecord(appId, origin, property.name, property.timestamp, normalizedValue);
		getLogger().verboseLogger.logWithExtras(appContext.consentHelper.formatName(record.key), normalizedValue, "Setting user property");
		checkComponent(database);
		database.beginTransaction();
		try {
			// A changed user id clears the stored "_lair" property.
			if ("_id".equals(record.key)) {
				checkComponent(database);
				EventRecord previousId = database.getUserProperty(registration.appId, "_id");
				// Example: stored _id A with a new _id B deletes _lair; setting the same A again
				// keeps it.
				if (previousId != null && !record.payload.equals(previousId.payload)) {
					checkComponent(database);
					database.deleteUserProperty(registration.appId, "_lair");
				}
			}
			buildAppMetadata(registration);
			checkComponent(database);
			boolean stored = database.insertUserProperty(record);
			checkComponent(database);
			database.setTransactionSuccessful();
			// A rejected insert still marks the transaction successful, so the buildAppMetadata
			// write is kept. Error event 9 reports the limit.
			if (!stored) {
				getLogger().errorLogger
						.logWithExtras(appContext.consentHelper.formatName(record.key), record.payload,
						"Too many unique user properties are set. Ignoring user property");
				getUtils().addErrorEvent(errorReporter, registration.appId, 9, null, null, 0);
			}
		} finally {
			checkComponent(database);
			database.endTransaction();
		}
	}

    /**
     * One bundling pass inside a transaction. fillBatch collects raw events up to the cutoff and
     * maxRawEventRowId into one bundle. The bundle is filtered, merged and annotated with
     * engagement, audience results and sampling, then gzip-stored in the queue, after which the
     * raw rows and unreferenced metadata are deleted. Returns false when no events came back,
     * which ends upload's loop.
     */
    public final boolean uploadBundles(long cutoff) {
        try {
            EventDatabase db = database;
            checkComponent(db);
            db.beginTransaction();
            try {
                EventBatcher batcher = new EventBatcher(this);
                checkComponent(database);
                database.fillBatch(cutoff, maxRawEventRowId, batcher);
                ArrayList events = batcher.events;
                // Even with nothing to bundle, the transaction commits, so upload's loop stops
                // cleanly.
                if (events == null || events.isEmpty()) {
                    checkComponent(database);
                    database.setTransactionSuccessful();
                    return false;
                }
                EventBatchBuilder bundleBuilder = (EventBatchBuilder) batcher.bundle.toBuilder();
                bundleBuilder.copyOnWrite();
                // Events are added back one by one after filtering, so the bundle keeps only what
                // survives.
                BundleMessage.clearEvents((BundleMessage) bundleBuilder.instance);
                // screenViewIndex and engagementIndex point into the rebuilt bundle (eventCount),
                // not into batcher.events, because dropped events shift positions.
                int screenViewIndex = -1;
                int hasRealtime = 0;
                int eventCount = 0;
                EventMessageBuilder engagementBuilder = null;
                int engagementIndex = -1;
                EventMessageBuilder screenViewBuilder = null;

                for (int n = 0; n < batcher.events.size(); n++) {
                    EventMessageBuilder eventBuilder = (EventMessageBuilder) ((EventMessage) batcher.events.get(n)).toBuilder();
                    checkComponent(configCache);
                    // Blocked events are skipped. Error event 11 is added unless either blacklist
                    // property is "1" or the event is _err.
                    if (configCache.isBlacklisted(batcher.bundle.getAppId(), eventBuilder.getName())) {
                        getLogger().getWarnLogcatOnlyLogger().log(MeasurementLogger.wrapValue(batcher.bundle.getAppId()),
                                appContext.consentHelper.formatEventName(eventBuilder.getName()),
                                "Dropping blocked raw event. appId");
                        checkComponent(configCache);
                        if (!"1".equals(configCache.getStringProperty(batcher.bundle.getAppId(),
                                "measurement.upload.blacklist_internal"))) {
                            checkComponent(configCache);
                            if (!"1".equals(configCache.getStringProperty(batcher.bundle.getAppId(),
                                    "measurement.upload.blacklist_public"))
                                    && !"_err".equals(eventBuilder.getName())) {
                                EventSender.addErrorEvent(errorReporter, batcher.bundle.getAppId(), 11, "_ev", eventBuilder.getName(), 0);
                            }
                        }
                        continue;
                    }
                    // An event whose name equals the mapped name for _ai is renamed back to _ai.
                    // The WARN-level scan that follows only logs.
                    if (eventBuilder.getName()
                            .equals(NameMapper.mapName("_ai", NameMapper.EVENT_ALIASES, NameMapper.EVENT_NAMES))) {
                        eventBuilder.copyOnWrite();
                        EventMessage.setName((EventMessage) eventBuilder.instance, "_ai");
                        getLogger().getVerboseLogger().log("Renaming ad_impression to _ai");
                        // The parameter scan only runs when the log tag is loggable at WARN.
                        // It only logs a notice and changes nothing.
                        if (Log.isLoggable(getLogger().getLogTag(), Log.WARN)) {
                            for (int k = 0; k < ((EventMessage) eventBuilder.instance).getParamsCount(); k++) {
                                if ("ad_platform".equals(eventBuilder.getParam(k).getName())
                                        && (!eventBuilder.getParam(k).getStringValue().isEmpty()
                                        && "admob".equalsIgnoreCase(eventBuilder.getParam(k).getStringValue()))) {
                                    getLogger().getDebugLogger()
                                            .log("AdMob ad impression logged from app. Potentially duplicative.");
                                }
                            }
                        }
                    }

                    RemoteConfigStore store = configCache;
                    checkComponent(store);
                    // Conversion events and the three reserved names are marked: an existing _c or
                    // _r is set to 1, _r is added when absent, and _c is added only for
                    // conversions.
                    boolean isConversion = store.isConversionEvent(batcher.bundle.getAppId(), eventBuilder.getName());
                    boolean markEvent = isConversion;
                    if (!isConversion) {
                        checkComponent(bundleCodec);
                        String candidateName = eventBuilder.getName();
                        Preconditions.checkNotEmpty(candidateName);
                        int reservedKind = -1;
                        // The hash only preselects a case, and equals confirms the name, so
                        // reservedKind stays -1 for any other string.
                        switch (candidateName.hashCode()) {
                            case 94660:
                                if (candidateName.equals("_in")) {
                                    reservedKind = 0;
                                }
                                break;
                            case 95025:
                                if (candidateName.equals("_ug")) {
                                    reservedKind = 2;
                                }
                                break;
                            case 95027:
                                if (candidateName.equals("_ui")) {
                                    reservedKind = 1;
                                }
                                break;
                        }
                        // Install and update events get the same conversion and real-time marking.
                        markEvent = reservedKind == 0 || reservedKind == 1 || reservedKind == 2;
                    }

                    if (markEvent) {
                        boolean conversion = false;
                        boolean realtimeEvent = false;
                        for (int paramIndex = 0; paramIndex < ((EventMessage) eventBuilder.instance).getParamsCount(); paramIndex++) {
                            if ("_c".equals(eventBuilder.getParam(paramIndex).getName())) {
                                EventParamBuilder paramBuilder = (EventParamBuilder) eventBuilder.getParam(paramIndex).toBuilder();
                                paramBuilder.setIntValue(1L);
                                EventParam modifiedParam = (EventParam) paramBuilder.build();
                                eventBuilder.copyOnWrite();
                                EventMessage.setParam((EventMessage) eventBuilder.instance, paramIndex, modifiedParam);
                                conversion = true;
                            } else if ("_r".equals(eventBuilder.getParam(paramIndex).getName())) {
                                EventParamBuilder paramBuilder = (EventParamBuilder) eventBuilder.getParam(paramIndex).toBuilder();
                                paramBuilder.setIntValue(1L);
                                EventParam modifiedParam = (EventParam) paramBuilder.build();
                                eventBuilder.copyOnWrite();
                                EventMessage.setParam((EventMessage) eventBuilder.instance, paramIndex, modifiedParam);
                                realtimeEvent = true;
                            }
                        }

                        if (!conversion && isConversion) {
                            getLogger().getVerboseLogger().log("Marking event as conversion",
                                    appContext.consentHelper.formatEventName(eventBuilder.getName()));
                            EventParamBuilder countParam = EventParam.newBuilder();
                            countParam.setName("_c");
                            countParam.setIntValue(1L);
                            eventBuilder.addParam(countParam);
                        }
                        if (!realtimeEvent) {
                            getLogger().getVerboseLogger().log("Marking event as real-time",
                                    appContext.consentHelper.formatEventName(eventBuilder.getName()));
                            EventParamBuilder realtimeParam = EventParam.newBuilder();
                            realtimeParam.setName("_r");
                            realtimeParam.setIntValue(1L);
                            eventBuilder.addParam(realtimeParam);
                        }
                        checkComponent(database);
                        // When today's realtime count is over maxRealtimeEvents, _r is removed
                        // again; otherwise the bundle is flagged has_realtime.
                        if (database.countEvents(computeUploadDay(), batcher.bundle.getAppId(), false, true).realtimeEvents
                                > getConfig().getInt(batcher.bundle.getAppId(), ConfigDefaults.maxRealtimeEvents)) {
                            removeParam(eventBuilder, "_r");
                        } else {
                            hasRealtime = 1;
                        }

                        if (EventSender.isConversion(eventBuilder.getName()) && isConversion) {
                            checkComponent(database);
                            // Over the daily conversion cap, _c is turned into _err = 10 in place,
                            // or simply removed when the event already has _err. If no _c is
                            // found, that is logged.
                            if (database.countEvents(computeUploadDay(), batcher.bundle.getAppId(), true, false).conversions
                                    > getConfig().getInt(batcher.bundle.getAppId(), ConfigDefaults.maxConversions)) {
                                getLogger().getWarnLogcatOnlyLogger().log("Too many conversions. Not logging as conversion. appId",
                                        MeasurementLogger.wrapValue(batcher.bundle.getAppId()));
                                ProtoBuilder conversionWrapper = null;
                                boolean hasErr = false;
                                int convIndex = -1;
                                for (int k = 0; k < ((EventMessage) eventBuilder.instance).getParamsCount(); k++) {
                                    EventParam param = eventBuilder.getParam(k);
                                    if ("_c".equals(param.getName())) {
                                        conversionWrapper = (EventParamBuilder) param.toBuilder();
                                        convIndex = k;
                                    } else if ("_err".equals(param.getName())) {
                                        hasErr = true;
                                    }
                                }

                                if (hasErr && conversionWrapper != null) {
                                    eventBuilder.copyOnWrite();
                                    EventMessage.removeParam((EventMessage) eventBuilder.instance, convIndex);
                                } else if (!hasErr && conversionWrapper != null) {
                                    EventParamBuilder errWrapper = (EventParamBuilder) conversionWrapper.clone();
                                    errWrapper.setName("_err");
                                    errWrapper.setIntValue(10L);
                                    EventParam errParam = (EventParam) errWrapper.build();
                                    eventBuilder.copyOnWrite();
                                    EventMessage.setParam((EventMessage) eventBuilder.instance, convIndex, errParam);
                                } else {
                                    getLogger().getErrorLogger().log("Did not find conversion parameter. appId",
                                            MeasurementLogger.wrapValue(batcher.bundle.getAppId()));
                                }
                            }
                        }
                    }

                    if (isConversion) {
                        ArrayList params = new ArrayList<>(eventBuilder.getParamsList());
                        int valueIndex = -1;
                        int currencyIndex = -1;
                        for (int k = 0; k < params.size(); k++) {
                            if ("value".equals(((EventParam) params.get(k)).getName())) {
                                valueIndex = k;
                            } else if ("currency".equals(((EventParam) params.get(k)).getName())) {
                                currencyIndex = k;
                            }
                        }
                        // A conversion with value must have a numeric value and a valid currency.
                        // Otherwise value and _c are removed, and _err 18 or 19 is added with _ev
                        // naming the bad parameter.
                        if (valueIndex != -1) {
                            if (!((EventParam) params.get(valueIndex)).hasIntValue()
                                    && !((EventParam) params.get(valueIndex)).hasDoubleValue()) {
                                getLogger().getDebugLogger().log("Value must be specified with a numeric type.");
                                eventBuilder.copyOnWrite();
                                EventMessage.removeParam((EventMessage) eventBuilder.instance, valueIndex);
                                removeParam(eventBuilder, "_c");
                                addErrorCode(eventBuilder, 18, "value");
                            } else {
                                // A valid currency is exactly three letters.
                                boolean validCurrency = false;
                                if (currencyIndex != -1) {
                                    String currency = ((EventParam) params.get(currencyIndex)).getStringValue();
                                    // Example: "USD" passes, while "US" and "US1" fail. Letters
                                    // from any script count, since Character.isLetter is used.
                                    if (currency.length() == 3) {
                                        validCurrency = true;
                                        int k = 0;
                                        while (k < currency.length()) {
                                            int codePoint = currency.codePointAt(k);
                                            if (!Character.isLetter(codePoint)) {
                                                validCurrency = false;
                                                break;
                                            }
                                            k += Character.charCount(codePoint);
                                        }
                                    }
                                }
                                if (!validCurrency) {
                                    getLogger().getDebugLogger()
                                            .log("Value parameter discarded. You must also supply a 3-letter ISO_4217 currency code in the currency parameter.");
                                    eventBuilder.copyOnWrite();
                                    EventMessage.removeParam((EventMessage) eventBuilder.instance, valueIndex);
                                    removeParam(eventBuilder, "_c");
                                    addErrorCode(eventBuilder, 19, "currency");
                                }
                            }
                        }
                    }

                    // Engagement events are merged into a nearby screen view event when possible.
                    if ("_e".equals(eventBuilder.getName())) {
                        checkComponent(bundleCodec);
                        // An _e without _fr that lies within 1000 ms of the waiting screen view is
                        // merged into a clone of that view, which replaces it in the bundle. If
                        // merging is refused, the _e waits for a later _vs.
                        if (ProtoTextFormatter.findEventParam((EventMessage) eventBuilder.build(), "_fr") == null) {
                            if (screenViewBuilder != null
                                    && Math.abs(screenViewBuilder.getTimestamp() - eventBuilder.getTimestamp()) <= 1000L) {
                                EventMessageBuilder mergedBuilder = (EventMessageBuilder) screenViewBuilder.clone();
                                if (mergeEngagementTiming(eventBuilder, mergedBuilder)) {
                                    bundleBuilder.setEvent(screenViewIndex, mergedBuilder);
                                    engagementBuilder = null;
                                    screenViewBuilder = null;
                                } else {
                                    engagementBuilder = eventBuilder;
                                    engagementIndex = eventCount;
                                }
                            } else {
                                engagementBuilder = eventBuilder;
                                engagementIndex = eventCount;
                            }
                        }
                    } else if ("_vs".equals(eventBuilder.getName())) {
                        checkComponent(bundleCodec);
                        // The reverse case: a _vs without _et within 1000 ms of a waiting _e takes
                        // that _e's time through mergeEngagementTiming, and the marked _e clone
                        // replaces the earlier _e in the bundle.
                        if (ProtoTextFormatter.findEventParam((EventMessage) eventBuilder.build(), "_et") == null) {
                            if (engagementBuilder != null
                                    && Math.abs(engagementBuilder.getTimestamp() - eventBuilder.getTimestamp()) <= 1000L) {
                                EventMessageBuilder mergedBuilder = (EventMessageBuilder) engagementBuilder.clone();
                                if (mergeEngagementTiming(mergedBuilder, eventBuilder)) {
                                    bundleBuilder.setEvent(engagementIndex, mergedBuilder);
                                    engagementBuilder = null;
                                    screenViewBuilder = null;
                                } else {
                                    screenViewBuilder = eventBuilder;
                                    screenViewIndex = eventCount;
                                }
                            } else {
                                screenViewBuilder = eventBuilder;
                                screenViewIndex = eventCount;
                            }
                        }
                    }

                    // Both the batcher's list and the bundle receive the final form of the event.
                    batcher.events.set(n, (EventMessage) eventBuilder.build());
                    eventCount++;
                    bundleBuilder.copyOnWrite();
                    BundleMessage.addEvent((BundleMessage) bundleBuilder.instance, (EventMessage) eventBuilder.build());
                }

                // Second pass: _e events marked _fr were folded into another event and are
                // removed, and k and eventCount step back so no event is skipped. Positive _et
                // values are summed; for example, 300 and 200 give 500.
                long totalEngagement = 0L;
                for (int k = 0; k < eventCount; k++) {
                    EventMessage bundledEvent = ((BundleMessage) bundleBuilder.instance).getEvent(k);
                    if ("_e".equals(bundledEvent.getName())) {
                        checkComponent(bundleCodec);
                        if (ProtoTextFormatter.findEventParam(bundledEvent, "_fr") != null) {
                            bundleBuilder.removeEvent(k);
                            eventCount--;
                            k--;
                            continue;
                        }
                    }
                    checkComponent(bundleCodec);
                    EventParam engagementParam = ProtoTextFormatter.findEventParam(bundledEvent, "_et");
                    if (engagementParam != null) {
                        Long engagement;
                        if (engagementParam.hasIntValue()) {
                            engagement = engagementParam.getIntValue();
                        } else {
                            engagement = null;
                        }
                        if (engagement != null && engagement > 0L) {
                            totalEngagement += engagement;
                        }
                    }
                }
                // The lifetime engagement _lte grows by the total with every bundle.
                updateEngagementProperty(bundleBuilder, totalEngagement, false);
                Iterator bundledEvents = Collections.unmodifiableList(
                        ((BundleMessage) bundleBuilder.instance).getEventsList()).iterator();
                while (bundledEvents.hasNext()) {
                    // A session start in the bundle deletes the stored _se, so session engagement
                    // restarts from this bundle's total.
                    if ("_s".equals(((EventMessage) bundledEvents.next()).getName())) {
                        EventDatabase sessionDb = database;
                        checkComponent(sessionDb);
                        sessionDb.deleteUserProperty(bundleBuilder.getAppId(), "_se");
                        break;
                    }
                }
                // _se is updated only when the bundle has _sid. A stray _se without _sid is
                // removed and logged.
                if (ProtoTextFormatter.indexOfUserProperty(bundleBuilder, "_sid") >= 0) {
                    updateEngagementProperty(bundleBuilder, totalEngagement, true);
                } else {
                    int seIndex = ProtoTextFormatter.indexOfUserProperty(bundleBuilder, "_se");
                    if (seIndex >= 0) {
                        bundleBuilder.copyOnWrite();
                        BundleMessage.removeUserProperty((BundleMessage) bundleBuilder.instance, seIndex);
                        getLogger().getErrorLogger()
                                .log("Session engagement user property is in the bundle without session ID. appId",
                                MeasurementLogger.wrapValue(batcher.bundle.getAppId()));
                    }
                }

                // The account-type check runs only when the app's parsed config asks for it and
                // the metadata flag is set. The result is cached in DeviceState for one day.
                ProtoTextFormatter codec = bundleCodec;
                checkComponent(codec);
                codec.service.getLogger().getVerboseLogger()
                        .log("Checking account type status for ad personalization signals");
                RemoteConfigStore accountStore = codec.handler.configCache;
                checkComponent(accountStore);
                String configAppId = bundleBuilder.getAppId();
                accountStore.checkOnWorkerThread();
                RemoteConfig accountConfig = accountStore.getParsedConfig(configAppId);
                boolean checkAccounts;
                if (accountConfig == null) {
                    checkAccounts = false;
                } else {
                    checkAccounts = accountConfig.shouldCheckAccountTypes();
                }
                if (checkAccounts) {
                    EventDatabase infoDb = codec.handler.database;
                    checkComponent(infoDb);
                    AppMetadata accountInfo = infoDb.getAppMetadata(bundleBuilder.getAppId());
                    if (accountInfo != null) {
                        accountInfo.store.getTaskExecutor().flush();
                        if (accountInfo.checkAccountTypes) {
                            DeviceState deviceState = codec.service.getDeviceState();
                            deviceState.checkOnWorkerThread();
                            long now = System.currentTimeMillis();
                            // The cached account check is valid for one day.
                            if (now - deviceState.accountCheckTime > 86400000L) {
                                deviceState.hasCorpAccount = null;
                            }
                            Boolean cached = deviceState.hasCorpAccount;
                            boolean corpAccount;
                            if (cached != null) {
                                corpAccount = cached;
                            } else {
                                boolean found = false;
                                // Without GET_ACCOUNTS permission nothing is found. Authenticator,
                                // IO and cancellation errors are logged and also count as not
                                // found.
                                if (ContextCompat.checkSelfPermission(deviceState.service.appContext, "android.permission.GET_ACCOUNTS") != 0) {
                                    deviceState.service.getLogger().errorLogger
                                            .log("Permission error checking for dasher/unicorn accounts");
                                } else {
                                    if (deviceState.accountManager == null) {
                                        deviceState.accountManager = AccountManager.get(deviceState.service.appContext);
                                    }
                                    try {
                                        // Accounts with the first feature are looked up first,
                                        // then those with the other; either match counts. Both
                                        // calls block on getResult.
                                        Account[] hosted = (Account[]) deviceState.accountManager.getAccountsByTypeAndFeatures("com.google",
                                                new String[]{"service_HOSTED"}, null, null).getResult();
                                        if (hosted != null && hosted.length > 0) {
                                            found = true;
                                        } else {
                                            Account[] uca = (Account[]) deviceState.accountManager.getAccountsByTypeAndFeatures("com.google",
                                                    new String[]{"service_uca"}, null, null).getResult();
                                            if (uca != null && uca.length > 0) {
                                                found = true;
                                            }
                                        }
                                    } catch (AuthenticatorException | IOException | OperationCanceledException e) {
                                        deviceState.service.getLogger().errorLogger.log("Exception checking account types", e);
                                    }
                                }
                                deviceState.hasCorpAccount = found ? Boolean.TRUE : Boolean.FALSE;
                                deviceState.accountCheckTime = now;
                                corpAccount = found;
                            }

                            // A match sets _npa = 1 in the bundle, replacing an existing _npa or
                            // appending one.
                            if (corpAccount) {
                                codec.service.getLogger().getWarnLogger()
                                        .log("Turning off ad personalization due to account type");
                                ProtoBuilder propertyBuilder = UserProperty.newBuilder();
                                propertyBuilder.copyOnWrite();
                                UserProperty.setName((UserProperty) propertyBuilder.instance, "_npa");
                                long setTimestamp = codec.service.getDeviceState().getTimestamp();
                                propertyBuilder.copyOnWrite();
                                UserProperty.setTimestamp((UserProperty) propertyBuilder.instance, setTimestamp);
                                propertyBuilder.copyOnWrite();
                                UserProperty.setIntValue((UserProperty) propertyBuilder.instance, 1L);
                                UserProperty npaProperty = (UserProperty) propertyBuilder.build();
                                int k = 0;
                                while (true) {
                                    if (k >= ((BundleMessage) bundleBuilder.instance).getUserPropertiesCount()) {
                                        bundleBuilder.copyOnWrite();
                                        BundleMessage.addUserProperty((BundleMessage) bundleBuilder.instance, npaProperty);
                                        break;
                                    }
                                    if ("_npa".equals(((BundleMessage) bundleBuilder.instance).getUserProperty(k).getName())) {
                                        bundleBuilder.copyOnWrite();
                                        BundleMessage.setUserProperty((BundleMessage) bundleBuilder.instance, k, npaProperty);
                                        break;
                                    }
                                    k++;
                                }
                            }
                        }
                    }
                }

                bundleBuilder.copyOnWrite();
                // Start and end begin at the extremes, so the loop leaves them at the minimum and
                // maximum event timestamps. Example: events at 500, 200 and 900 give start 200 and
                // end 900.
                BundleMessage.setStartTimestamp((BundleMessage) bundleBuilder.instance, Long.MAX_VALUE);
                bundleBuilder.copyOnWrite();
                BundleMessage.setEndTimestamp((BundleMessage) bundleBuilder.instance, Long.MIN_VALUE);
                for (int k = 0; k < ((BundleMessage) bundleBuilder.instance).getEventsCount(); k++) {
                    EventMessage event = ((BundleMessage) bundleBuilder.instance).getEvent(k);
                    if (event.getTimestamp() < ((BundleMessage) bundleBuilder.instance).getStartTimestamp()) {
                        long timestampToUse = event.getTimestamp();
                        bundleBuilder.copyOnWrite();
                        BundleMessage.setStartTimestamp((BundleMessage) bundleBuilder.instance, timestampToUse);
                    }
                    if (event.getTimestamp() > ((BundleMessage) bundleBuilder.instance).getEndTimestamp()) {
                        long timestampToUse = event.getTimestamp();
                        bundleBuilder.copyOnWrite();
                        BundleMessage.setEndTimestamp((BundleMessage) bundleBuilder.instance, timestampToUse);
                    }
                }
                // Audience results and filter state are rebuilt from scratch for this bundle.
                bundleBuilder.clearAudienceResults();
                bundleBuilder.clearFilterState();

                SessionManager evaluator = this.audienceContext;
                checkComponent(evaluator);
                String evaluatorAppId = bundleBuilder.getAppId();
                List eventsList = Collections.unmodifiableList(((BundleMessage) bundleBuilder.instance).getEventsList());
                List userPropertiesList = Collections.unmodifiableList(
                        ((BundleMessage) bundleBuilder.instance).getUserPropertiesList());
                Long minTs = ((BundleMessage) bundleBuilder.instance).getStartTimestamp();
                Long maxTs = ((BundleMessage) bundleBuilder.instance).getEndTimestamp();
                Preconditions.checkNotEmpty(evaluatorAppId);
                Preconditions.checkNotNull(eventsList);
                Preconditions.checkNotNull(userPropertiesList);
                // The evaluator is reset for each bundle: app id, failed-audience set,
                // per-audience state and the bundle's time window.
                evaluator.sessionKey = evaluatorAppId;
                evaluator.pendingIds = new HashSet<>();
                evaluator.sessions = new ObjectMap<>();
                evaluator.startTime = minTs;
                evaluator.endTime = maxTs;
                boolean hasSessionStart = false;
                for (Object item : eventsList) {
                    if ("_s".equals(((EventMessage) item).getName())) {
                        hasSessionStart = true;
                        break;
                    }
                }
                boolean retainTimestamps = evaluator.service.getConfig()
                        .check(evaluator.sessionKey, ConfigDefaults.retainFilterTimestamps);
                boolean sessionTimestamps = evaluator.service.getConfig()
                        .check(evaluator.sessionKey, ConfigDefaults.sessionFilterTimestamps);

                // A session start sets current_session_count to zero for all of the app's events.
                if (hasSessionStart) {
                    EventDatabase countDb = evaluator.handler.getEventDatabase();
                    String countAppId = evaluator.sessionKey;
                    countDb.checkInitialized();
                    countDb.checkOnWorkerThread();
                    Preconditions.checkNotEmpty(countAppId);
                    ContentValues values = new ContentValues();
                    values.put("current_session_count", Integer.valueOf(0));
                    try {
                        countDb.getWritableDatabase().update("events", values, "app_id = ?", new String[]{countAppId});
                    } catch (SQLiteException e) {
                        countDb.service.getLogger().getErrorLogger().log(MeasurementLogger.wrapValue(countAppId), e,
                                "Error resetting session-scoped event counts. appId");
                    }
                }

                Map eventFiltersByAudience = Collections.emptyMap();
                // Event filters are loaded up front only when both timestamp flags are on. Only
                // filters with an id are kept, grouped by audience.
                if (sessionTimestamps && retainTimestamps) {
                    EventDatabase filterDb = evaluator.handler.getEventDatabase();
                    String filterAppId = evaluator.sessionKey;
                    Preconditions.checkNotEmpty(filterAppId);
                    ObjectMap filtersMap = new ObjectMap<>();
                    eventFiltersByAudience = filtersMap;
                    SQLiteDatabase sqlDb = filterDb.getWritableDatabase();
                    Cursor cursor = null;
                    try {
                        cursor = sqlDb.query("event_filters", new String[]{"audience_id", "data"}, "app_id=?",
                                new String[]{filterAppId}, null, null, null);
                        if (!cursor.moveToFirst()) {
                            eventFiltersByAudience = Collections.emptyMap();
                        } else {
                            do {
                                byte[] blob = cursor.getBlob(1);
                                try {
                                    if (false) {
                                        throw (IOException) null;
                                    }
                                    EventFilter filter = (EventFilter) ((EventFilterBuilder) ProtoTextFormatter.parseFrom(
                                            EventFilter.newBuilder(), blob)).build();
                                    if (filter.hasFilterId()) {
                                        Integer audienceId = cursor.getInt(0);
                                        List list = (List) filtersMap.get(audienceId);
                                        if (list == null) {
                                            list = new ArrayList<>();
                                            filtersMap.put(audienceId, list);
                                        }
                                        list.add(filter);
                                    }
                                } catch (IOException e) {
                                    filterDb.service.getLogger().getErrorLogger().log(MeasurementLogger.wrapValue(filterAppId), e,
                                            "Failed to merge filter. appId");
                                }
                            } while (cursor.moveToNext());
                        }
                    } catch (SQLiteException e) {
                        filterDb.service.getLogger().getErrorLogger().log(MeasurementLogger.wrapValue(filterAppId), e,
                                "Database error querying filters. appId");
                        eventFiltersByAudience = Collections.emptyMap();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                Map filterResultsByAudience;
                {
                    // Stored filter results per audience. Rows that fail to parse are logged and
                    // skipped.
                    EventDatabase resultsDb = evaluator.handler.getEventDatabase();
                    String resultsAppId = evaluator.sessionKey;
                    resultsDb.checkInitialized();
                    resultsDb.checkOnWorkerThread();
                    Preconditions.checkNotEmpty(resultsAppId);
                    SQLiteDatabase sqlDb = resultsDb.getWritableDatabase();
                    Cursor cursor = null;
                    try {
                        cursor = sqlDb.query("audience_filter_values", new String[]{"audience_id", "current_results"},
                                "app_id=?", new String[]{resultsAppId}, null, null, null);
                        if (!cursor.moveToFirst()) {
                            filterResultsByAudience = Collections.emptyMap();
                        } else {
                            ObjectMap resultsMap = new ObjectMap<>();
                            do {
                                int audienceId = cursor.getInt(0);
                                byte[] blob = cursor.getBlob(1);
                                try {
                                    if (false) {
                                        throw (IOException) null;
                                    }
                                    FilterResults results = (FilterResults) ((FilterResultsBuilder) ProtoTextFormatter.parseFrom(
                                            FilterResults.newBuilder(), blob)).build();
                                    resultsMap.put(audienceId, results);
                                } catch (IOException e) {
                                    resultsDb.service.getLogger().getErrorLogger()
                                            .log("Failed to merge filter results. appId, audienceId, error",
                                            MeasurementLogger.wrapValue(resultsAppId), audienceId, e);
                                }
                            } while (cursor.moveToNext());
                            filterResultsByAudience = resultsMap;
                        }
                    } catch (SQLiteException e) {
                        resultsDb.service.getLogger().getErrorLogger().log(MeasurementLogger.wrapValue(resultsAppId), e,
                                "Database error querying filter results. appId");
                        filterResultsByAudience = Collections.emptyMap();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                if (!filterResultsByAudience.isEmpty()) {
                    HashSet audienceIds = new HashSet<>(filterResultsByAudience.keySet());
                    Map currentResults;
                    // Without a session start, the stored results are used as they are.
                    if (!hasSessionStart) {
                        currentResults = filterResultsByAudience;
                    } else {
                        // A new session resets the results of session-scoped filters.
                        String scopedAppId = evaluator.sessionKey;
                        EventDatabase scopedDb = evaluator.handler.getEventDatabase();
                        String queryAppId = evaluator.sessionKey;
                        scopedDb.checkInitialized();
                        scopedDb.checkOnWorkerThread();
                        Preconditions.checkNotEmpty(queryAppId);
                        ObjectMap scopedMap = new ObjectMap<>();
                        Map scopedFilters = scopedMap;
                        SQLiteDatabase sqlDb = scopedDb.getWritableDatabase();
                        Cursor cursor = null;
                        try {
                            // Session-scoped filter ids from both filter tables, grouped by
                            // audience.
                            cursor = sqlDb.rawQuery("select audience_id, filter_id from event_filters where app_id = ? and session_scoped = 1 UNION select audience_id, filter_id from property_filters where app_id = ? and session_scoped = 1;",
                                    new String[]{queryAppId, queryAppId});
                            if (cursor.moveToFirst()) {
                                do {
                                    Integer audienceId = cursor.getInt(0);
                                    List list = (List) scopedMap.get(audienceId);
                                    if (list == null) {
                                        list = new ArrayList<>();
                                        scopedMap.put(audienceId, list);
                                    }
                                    list.add(Integer.valueOf(cursor.getInt(1)));
                                } while (cursor.moveToNext());
                            } else {
                                scopedFilters = Collections.emptyMap();
                            }
                        } catch (SQLiteException e) {
                            scopedDb.service.getLogger().getErrorLogger().log(MeasurementLogger.wrapValue(queryAppId), e,
                                    "Database error querying scoped filters. appId");
                            scopedFilters = Collections.emptyMap();
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }

                        Preconditions.checkNotEmpty(scopedAppId);
                        ObjectMap rebuilt = new ObjectMap<>();
                        currentResults = rebuilt;
                        if (!filterResultsByAudience.isEmpty()) {
                            for (Integer audienceKey : (Set<Integer>) filterResultsByAudience.keySet()) {
                                int audienceId = audienceKey;
                                Integer boxedId = audienceId;
                                FilterResults results = (FilterResults) filterResultsByAudience.get(boxedId);
                                List scopedIds = (List) scopedFilters.get(boxedId);
                                // For an audience with session-scoped filters, their bits are
                                // cleared from the current and evaluated results. If no current
                                // results remain, the audience is left out; otherwise its
                                // timestamps for those filters are dropped too.
                                if (scopedIds != null && !scopedIds.isEmpty()) {
                                    List current = evaluator.handler.getProtoUtils()
                                            .clearBitsAndTrim((LongList) results.getCurrentResults(), scopedIds);
                                    if (!current.isEmpty()) {
                                        FilterResultsBuilder resultsBuilder = (FilterResultsBuilder) results.toBuilder();
                                        resultsBuilder.clearCurrentResults();
                                        resultsBuilder.copyOnWrite();
                                        FilterResults.addAllCurrentResults((FilterResults) resultsBuilder.instance, current);
                                        List evaluated = evaluator.handler.getProtoUtils()
                                                .clearBitsAndTrim((LongList) results.getEvaluatedFilters(), scopedIds);
                                        resultsBuilder.clearEvaluatedFilters();
                                        resultsBuilder.copyOnWrite();
                                        FilterResults.addAllEvaluatedFilters((FilterResults) resultsBuilder.instance, evaluated);
                                        // With the flag on, the timestamp lists are rebuilt by
                                        // filtering. With it off, matching entries are removed by
                                        // index.
                                        if (evaluator.service.getConfig().check(null, ConfigDefaults.rebuildSessionScopedResults)) {
                                            ArrayList keptTimestamps = new ArrayList<>();
                                            for (FilterTimestamp filterTimestamp : (Iterable<FilterTimestamp>) results.getFilterTimestampsList()) {
                                                if (!scopedIds.contains(filterTimestamp.getFilterId())) {
                                                    keptTimestamps.add(filterTimestamp);
                                                }
                                            }
                                            resultsBuilder.clearFilterTimestamps();
                                            resultsBuilder.copyOnWrite();
                                            FilterResults.addAllFilterTimestamps((FilterResults) resultsBuilder.instance, keptTimestamps);
                                            ArrayList keptSequences = new ArrayList<>();
                                            for (SequenceFilterTimestamps sequence : (Iterable<SequenceFilterTimestamps>) results.getSequenceTimestampsList()) {
                                                if (!scopedIds.contains(sequence.getFilterId())) {
                                                    keptSequences.add(sequence);
                                                }
                                            }
                                            resultsBuilder.clearSequenceTimestamps();
                                            resultsBuilder.copyOnWrite();
                                            FilterResults.addAllSequenceTimestamps((FilterResults) resultsBuilder.instance, keptSequences);
                                        } else {
                                            // Backwards, so a removal leaves the indexes still to visit in place.
                                            for (int k = results.getFilterTimestampsCount() - 1; k >= 0; k--) {
                                                if (scopedIds.contains(results.getFilterTimestamp(k).getFilterId())) {
                                                    resultsBuilder.removeFilterTimestamp(k);
                                                }
                                            }
                                            for (int k = results.getSequenceTimestampsCount() - 1; k >= 0; k--) {
                                                if (scopedIds.contains(results.getSequenceTimestamps(k).getFilterId())) {
                                                    resultsBuilder.removeSequenceTimestamps(k);
                                                }
                                            }
                                        }
                                        rebuilt.put(audienceId, (FilterResults) resultsBuilder.build());
                                    }
                                } else {
                                    rebuilt.put(boxedId, results);
                                }
                            }
                        }
                    }

                    // audienceIds comes from the stored results before the rebuild, so an audience
                    // dropped above gets a state with empty bit sets.
                    for (Integer audienceKey : (HashSet<Integer>) audienceIds) {
                        int audienceId = audienceKey;
                        FilterResults results = (FilterResults) currentResults.get(audienceId);
                        BitSet currentBits = new BitSet();
                        BitSet evaluatedBits = new BitSet();
                        ObjectMap filterTimestamps = new ObjectMap<>();
                        if (results != null && results.getFilterTimestampsCount() != 0) {
                            for (FilterTimestamp filterTimestamp : (Iterable<FilterTimestamp>) results.getFilterTimestampsList()) {
                                if (filterTimestamp.hasFilterId()) {
                                    filterTimestamps.put(filterTimestamp.getFilterId(),
                                            filterTimestamp.hasTimestamp() ? Long.valueOf(filterTimestamp.getTimestamp()) : null);
                                }
                            }
                        }
                        ObjectMap sequenceTimestamps = new ObjectMap<>();
                        if (results != null && results.getSequenceTimestampsCount() != 0) {
                            for (SequenceFilterTimestamps sequence : (Iterable<SequenceFilterTimestamps>) results.getSequenceTimestampsList()) {
                                if (sequence.hasFilterId() && sequence.getTimestampsCount() > 0) {
                                    sequenceTimestamps.put(sequence.getFilterId(),
                                            sequence.getTimestamp(sequence.getTimestampsCount() - 1));
                                }
                            }
                        }
                        if (results != null) {
                            // Each long of evaluated filters covers 64 filter ids. A bit that is
                            // both evaluated and current keeps its timestamp, and any other bit
                            // loses it. Example: evaluated 0b101 and current 0b001 keep bit 0 in
                            // both sets and bit 2 only as evaluated, and remove the timestamps of
                            // bits 1 and 2.
                            for (int bit = 0; bit < results.getEvaluatedFiltersCount() * 64; bit++) {
                                if (ProtoTextFormatter.isBitSet(bit, (LongList) results.getEvaluatedFilters())) {
                                    evaluator.service.getLogger().getVerboseLogger()
                                            .log(audienceId, bit, "Filter already evaluated. audience ID, filter ID");
                                    evaluatedBits.set(bit);
                                    if (ProtoTextFormatter.isBitSet(bit, (LongList) results.getCurrentResults())) {
                                        currentBits.set(bit);
                                        continue;
                                    }
                                }
                                filterTimestamps.remove(Integer.valueOf(bit));
                            }
                        }
                        Integer boxedId = audienceId;
                        FilterResults storedResults = (FilterResults) filterResultsByAudience.get(boxedId);
                        // With both flags on, filters that already have timestamps get the
                        // bundle's end time in seconds, or its start time for filters that use the
                        // start timestamp.
                        if (sessionTimestamps && retainTimestamps) {
                            List filters = (List) eventFiltersByAudience.get(boxedId);
                            if (filters != null && (evaluator.endTime != null && evaluator.startTime != null)) {
                                for (EventFilter filter : (List<EventFilter>) filters) {
                                    int filterId = filter.getFilterId();
                                    long timestamp = evaluator.endTime / 1000L;
                                    if (filter.usesStartTimestamp()) {
                                        timestamp = evaluator.startTime / 1000L;
                                    }
                                    Integer boxedFilterId = filterId;
                                    if (filterTimestamps.containsKey(boxedFilterId)) {
                                        filterTimestamps.put(boxedFilterId, timestamp);
                                    }
                                    if (sequenceTimestamps.containsKey(boxedFilterId)) {
                                        sequenceTimestamps.put(boxedFilterId, timestamp);
                                    }
                                }
                            }
                        }
                        EventState eventState = new EventState(evaluator, evaluator.sessionKey, storedResults,
                                currentBits, evaluatedBits, filterTimestamps, sequenceTimestamps);
                        evaluator.sessions.put(audienceId, eventState);
                    }
                }

                if (!eventsList.isEmpty()) {
                    ProcessorRun processorRun = new ProcessorRun(evaluator);
                    ObjectMap filtersByEventName = new ObjectMap<>();
                    Iterator eventIterator = eventsList.iterator();
                    while (eventIterator.hasNext()) {
                        EventMessage rawEvent = (EventMessage) eventIterator.next();
                        // process may return a changed event or null; a null result skips the
                        // event.
                        EventMessage event = processorRun.process(rawEvent, evaluator.sessionKey);
                        if (event == null) {
                            continue;
                        }
                        EventDatabase aggregateDb = evaluator.handler.getEventDatabase();
                        String aggregateAppId = evaluator.sessionKey;
                        String eventName = event.getName();
                        // The aggregate is read by the raw event name, and each of its counts
                        // rises by one. A missing aggregate is created with counts of 1.
                        EventAggregate stored = aggregateDb.getEventAggregate(aggregateAppId, rawEvent.getName());
                        EventAggregate aggregate;
                        if (stored == null) {
                            aggregateDb.service.getLogger().getWarnLogcatOnlyLogger().log(MeasurementLogger.wrapValue(aggregateAppId),
                                    aggregateDb.service.getLogFormatter().formatEventName(eventName),
                                    "Event aggregate wasn't created during raw event logging. appId, event");
                            aggregate = new EventAggregate(aggregateAppId, rawEvent.getName(), 1L, 1L, 1L,
                                    rawEvent.getTimestamp(), 0L, null, null, null, null);
                        } else {
                            aggregate = new EventAggregate(stored.appId, stored.name, stored.lifetimeCount + 1L,
                                    stored.bundleCount + 1L, stored.sessionCount + 1L, stored.lastTimestamp,
                                    stored.previousTimestamp, stored.lastDay, stored.sampledEventId, stored.sampleRate,
                                    stored.firstOfDaySampled);
                        }
                        evaluator.handler.getEventDatabase().storeEventAggregate(aggregate);
                        long lifetimeCount = aggregate.lifetimeCount;
                        String name = event.getName();
                        // Event filters are cached per event name for the rest of the bundle.
                        Map filtersByAudience = (Map) filtersByEventName.get(name);
                        if (filtersByAudience == null) {
                            EventDatabase filterDb = evaluator.handler.getEventDatabase();
                            String filterAppId = evaluator.sessionKey;
                            filterDb.checkInitialized();
                            filterDb.checkOnWorkerThread();
                            Preconditions.checkNotEmpty(filterAppId);
                            Preconditions.checkNotEmpty(name);
                            ObjectMap loaded = new ObjectMap<>();
                            SQLiteDatabase sqlDb = filterDb.getWritableDatabase();
                            Cursor cursor = null;
                            try {
                                cursor = sqlDb.query("event_filters", new String[]{"audience_id", "data"},
                                        "app_id=? AND event_name=?", new String[]{filterAppId, name}, null, null, null);
                                if (!cursor.moveToFirst()) {
                                    filtersByAudience = Collections.emptyMap();
                                } else {
                                    do {
                                        byte[] blob = cursor.getBlob(1);
                                        try {
                                            if (false) {
                                                throw (IOException) null;
                                            }
                                            EventFilter filter = (EventFilter) ((EventFilterBuilder) ProtoTextFormatter.parseFrom(
                                                    EventFilter.newBuilder(), blob)).build();
                                            Integer audienceId = cursor.getInt(0);
                                            List list = (List) loaded.get(audienceId);
                                            if (list == null) {
                                                list = new ArrayList<>();
                                                loaded.put(audienceId, list);
                                            }
                                            list.add(filter);
                                        } catch (IOException e) {
                                            filterDb.service.getLogger().getErrorLogger().log(MeasurementLogger.wrapValue(filterAppId), e,
                                                    "Failed to merge filter. appId");
                                        }
                                    } while (cursor.moveToNext());
                                    filtersByAudience = loaded;
                                }
                            } catch (SQLiteException e) {
                                filterDb.service.getLogger().getErrorLogger().log(MeasurementLogger.wrapValue(filterAppId), e,
                                        "Database error querying filters. appId");
                                filtersByAudience = Collections.emptyMap();
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                            filtersByEventName.put(name, filtersByAudience);
                        }

                        for (Integer audienceKey : (Set<Integer>) filtersByAudience.keySet()) {
                            int audienceId = audienceKey;
                            HashSet failedIds = evaluator.pendingIds;
                            Integer boxedId = audienceId;
                            // An audience that failed earlier is skipped. A failing filter marks
                            // its audience failed and stops that audience's remaining filters.
                            if (failedIds.contains(boxedId)) {
                                evaluator.service.getLogger().getVerboseLogger().log("Skipping failed audience ID", boxedId);
                                continue;
                            }
                            Iterator filterIterator = ((List) filtersByAudience.get(boxedId)).iterator();
                            boolean ok = true;
                            while (filterIterator.hasNext()) {
                                EventFilter filter = (EventFilter) filterIterator.next();
                                EventFilterState filterState = new EventFilterState(evaluator, evaluator.sessionKey,
                                        audienceId, filter);
                                Long startTime = evaluator.startTime;
                                Long endTime = evaluator.endTime;
                                int filterId = filter.getFilterId();
                                EventState eventState = (EventState) evaluator.sessions.getOrDefault(audienceId, null);
                                boolean seen;
                                if (eventState == null) {
                                    seen = false;
                                } else {
                                    seen = eventState.seen.get(filterId);
                                }
                                ok = filterState.evaluate(startTime, endTime, event, lifetimeCount, aggregate, seen);
                                if (!ok) {
                                    evaluator.pendingIds.add(audienceId);
                                    break;
                                }
                                evaluator.getOrCreateSession(audienceId).applyEvent(filterState);
                            }
                            if (!ok) {
                                evaluator.pendingIds.add(audienceId);
                            }
                        }
                    }
                }

                if (!userPropertiesList.isEmpty()) {
                    ObjectMap filtersByProperty = new ObjectMap<>();
                    Iterator propertyIterator = userPropertiesList.iterator();
                    while (propertyIterator.hasNext()) {
                        UserProperty property = (UserProperty) propertyIterator.next();
                        String propertyName = property.getName();
                        Map filtersByAudience = (Map) filtersByProperty.get(propertyName);
                        if (filtersByAudience == null) {
                            EventDatabase filterDb = evaluator.handler.getEventDatabase();
                            String filterAppId = evaluator.sessionKey;
                            filterDb.checkInitialized();
                            filterDb.checkOnWorkerThread();
                            Preconditions.checkNotEmpty(filterAppId);
                            Preconditions.checkNotEmpty(propertyName);
                            ObjectMap loaded = new ObjectMap<>();
                            SQLiteDatabase sqlDb = filterDb.getWritableDatabase();
                            Cursor cursor = null;
                            try {
                                cursor = sqlDb.query("property_filters", new String[]{"audience_id", "data"},
                                        "app_id=? AND property_name=?", new String[]{filterAppId, propertyName},
                                        null, null, null);
                                if (!cursor.moveToFirst()) {
                                    filtersByAudience = Collections.emptyMap();
                                } else {
                                    do {
                                        byte[] blob = cursor.getBlob(1);
                                        try {
                                            if (false) {
                                                throw (IOException) null;
                                            }
                                            PropertyFilter filter = (PropertyFilter) ((PropertyFilterBuilder) ProtoTextFormatter.parseFrom(
                                                    PropertyFilter.newBuilder(), blob)).build();
                                            Integer audienceId = cursor.getInt(0);
                                            List list = (List) loaded.get(audienceId);
                                            if (list == null) {
                                                list = new ArrayList<>();
                                                loaded.put(audienceId, list);
                                            }
                                            list.add(filter);
                                        } catch (IOException e) {
                                            filterDb.service.getLogger().getErrorLogger().log(MeasurementLogger.wrapValue(filterAppId), e,
                                                    "Failed to merge filter");
                                        }
                                    } while (cursor.moveToNext());
                                    filtersByAudience = loaded;
                                }
                            } catch (SQLiteException e) {
                                filterDb.service.getLogger().getErrorLogger().log(MeasurementLogger.wrapValue(filterAppId), e,
                                        "Database error querying filters. appId");
                                filtersByAudience = Collections.emptyMap();
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                            filtersByProperty.put(propertyName, filtersByAudience);
                        }

                        for (Integer audienceKey : (Set<Integer>) filtersByAudience.keySet()) {
                            int audienceId = audienceKey;
                            HashSet failedIds = evaluator.pendingIds;
                            Integer boxedId = audienceId;
                            if (failedIds.contains(boxedId)) {
                                evaluator.service.getLogger().getVerboseLogger().log("Skipping failed audience ID", boxedId);
                                continue;
                            }
                            Iterator filterIterator = ((List) filtersByAudience.get(boxedId)).iterator();
                            boolean failed = false;
                            while (filterIterator.hasNext()) {
                                PropertyFilter filter = (PropertyFilter) filterIterator.next();
                                if (Log.isLoggable(evaluator.service.getLogger().getLogTag(), Log.VERBOSE)) {
                                    LogHelper verboseLogger = evaluator.service.getLogger().getVerboseLogger();
                                    Integer boxedAudience = audienceId;
                                    Integer filterId;
                                    if (filter.hasFilterId()) {
                                        filterId = filter.getFilterId();
                                    } else {
                                        filterId = null;
                                    }
                                    verboseLogger.log("Evaluating filter. audience, filter, property", boxedAudience, filterId,
                                            evaluator.service.getLogFormatter().formatUserPropertyName(filter.getPropertyName()));
                                    evaluator.service.getLogger().getVerboseLogger()
                                            .log("Filter definition", evaluator.handler.getProtoUtils().formatPropertyFilter(filter));
                                }
                                // Property filter ids must be present and at most 256; any other
                                // id fails the whole audience.
                                if (!filter.hasFilterId() || filter.getFilterId() > 256) {
                                    evaluator.service.getLogger().getWarnLogcatOnlyLogger().log(MeasurementLogger.wrapValue(evaluator.sessionKey),
                                            String.valueOf(filter.hasFilterId() ? Integer.valueOf(filter.getFilterId()) : null),
                                            "Invalid property filter ID. appId, id");
                                    failed = true;
                                    break;
                                }
                                PropertyFilterState filterState = new PropertyFilterState(evaluator, evaluator.sessionKey,
                                        audienceId, filter);
                                Long startTime = evaluator.startTime;
                                Long endTime = evaluator.endTime;
                                int filterId = filter.getFilterId();
                                EventState eventState = (EventState) evaluator.sessions.getOrDefault(audienceId, null);
                                boolean seen;
                                if (eventState == null) {
                                    seen = false;
                                } else {
                                    seen = eventState.seen.get(filterId);
                                }
                                if (filterState.evaluate(startTime, endTime, property, seen)) {
                                    evaluator.getOrCreateSession(audienceId).applyEvent(filterState);
                                    continue;
                                }
                                evaluator.pendingIds.add(audienceId);
                                failed = true;
                                break;
                            }
                            if (failed) {
                                evaluator.pendingIds.add(audienceId);
                            }
                        }
                    }
                }

                ArrayList audienceResults = new ArrayList<>();
                Set sessionKeys = evaluator.sessions.keySet();
                HashSet failedAudiences = evaluator.pendingIds;
                // Failed audiences are removed from the session keys before results are built.
                // Each remaining audience's result is stored with CONFLICT_REPLACE, one row per
                // app and audience.
                Set keySet = sessionKeys;
                keySet.removeAll(failedAudiences);
                Iterator keyIterator = keySet.iterator();
                while (true) {
                    Iterator audienceIterator = keyIterator;
                    if (!audienceIterator.hasNext()) {
                        break;
                    }
                    int audienceId = (Integer) audienceIterator.next();
                    ObjectMap sessions = evaluator.sessions;
                    Integer boxedId = audienceId;
                    EventState eventState = (EventState) sessions.get(boxedId);
                    Preconditions.checkNotNull(eventState);
                    AudienceMembership audienceResult = eventState.toProto(audienceId);
                    audienceResults.add(audienceResult);
                    EventDatabase resultDb = evaluator.handler.getEventDatabase();
                    String resultAppId = evaluator.sessionKey;
                    GeneratedMessage resultMessage = audienceResult.getResults();
                    resultDb.checkInitialized();
                    resultDb.checkOnWorkerThread();
                    Preconditions.checkNotEmpty(resultAppId);
                    Preconditions.checkNotNull(resultMessage);
                    byte[] data = resultMessage.toByteArray();
                    ContentValues values = new ContentValues();
                    values.put("app_id", resultAppId);
                    values.put("audience_id", boxedId);
                    values.put("current_results", data);
                    try {
                        if (resultDb.getWritableDatabase()
                                .insertWithOnConflict("audience_filter_values", null, values, SQLiteDatabase.CONFLICT_REPLACE) == -1L) {
                            resultDb.service.getLogger().getErrorLogger()
                                    .log("Failed to insert filter results (got -1). appId", MeasurementLogger.wrapValue(resultAppId));
                        }
                    } catch (SQLiteException e) {
                        resultDb.service.getLogger().getErrorLogger().log(MeasurementLogger.wrapValue(resultAppId), e,
                                "Error storing filter results. appId");
                    }
                }
                bundleBuilder.copyOnWrite();
                BundleMessage.addAllAudienceResults((BundleMessage) bundleBuilder.instance, audienceResults);

                // With sampling on, events are kept or dropped by their sample rate, and updated
                // aggregates are collected in aggregates and written at the end. Example: rate 10
                // keeps an event when nextInt(10) is 0 and tags it _sr = 10. An event not picked
                // is still kept when it is the first of its day, tagged _efs = 1 and _sr = 10.
                if (getConfig().isSamplingEnabled(batcher.bundle.getAppId())) {
                    HashMap aggregates = new HashMap<>();
                    ArrayList kept = new ArrayList<>();
                    Random random = getUtils().getSecureRandom();
                    for (int k = 0; k < ((BundleMessage) bundleBuilder.instance).getEventsCount(); k++) {
                        EventMessageBuilder eventBuilder = (EventMessageBuilder) ((BundleMessage) bundleBuilder.instance).getEvent(k).toBuilder();
                        // _ep events follow the aggregate named by _en. They are kept with the
                        // aggregate's _sr and _efs when no sampled event id is set, and are
                        // otherwise left out.
                        if (eventBuilder.getName().equals("_ep")) {
                            checkComponent(bundleCodec);
                            String eventName = (String) ProtoTextFormatter.getParamValue((EventMessage) eventBuilder.build(), "_en");
                            EventAggregate aggregate = (EventAggregate) aggregates.get(eventName);
                            if (aggregate == null) {
                                EventDatabase aggregateDb = database;
                                checkComponent(aggregateDb);
                                String aggregateAppId = batcher.bundle.getAppId();
                                Preconditions.checkNotNull(eventName);
                                aggregate = aggregateDb.getEventAggregate(aggregateAppId, eventName);
                                if (aggregate != null) {
                                    aggregates.put(eventName, aggregate);
                                }
                            }
                            if (aggregate != null && aggregate.sampledEventId == null) {
                                Long rate = aggregate.sampleRate;
                                if (rate != null && rate > 1L) {
                                    checkComponent(bundleCodec);
                                    ProtoTextFormatter.putLongParam(eventBuilder, "_sr", aggregate.sampleRate);
                                }
                                Boolean firstOfDay = aggregate.firstOfDaySampled;
                                if (firstOfDay != null && firstOfDay) {
                                    checkComponent(bundleCodec);
                                    ProtoTextFormatter.putLongParam(eventBuilder, "_efs", 1L);
                                }
                                kept.add((EventMessage) eventBuilder.build());
                            }
                            bundleBuilder.setEvent(k, eventBuilder);
                            continue;
                        }

                        RemoteConfigStore offsetStore = configCache;
                        checkComponent(offsetStore);
                        String offsetAppId = batcher.bundle.getAppId();
                        String offsetText = offsetStore.getStringProperty(offsetAppId,
                                "measurement.account.time_zone_offset_minutes");
                        long offsetMinutes;
                        if (!TextUtils.isEmpty(offsetText)) {
                            try {
                                offsetMinutes = Long.parseLong(offsetText);
                            } catch (NumberFormatException e) {
                                offsetStore.service.getLogger().getWarnLogcatOnlyLogger().log(MeasurementLogger.wrapValue(offsetAppId), e,
                                        "Unable to parse timezone offset. appId");
                                offsetMinutes = 0L;
                            }
                        } else {
                            offsetMinutes = 0L;
                        }

                        long eventTimestamp = eventBuilder.getTimestamp();
                        long offsetMillis = offsetMinutes * 60000L;
                        // Day index shifted by the app's time zone offset. Example: offset −300
                        // minutes and timestamp 8,643,600,000 give (8,643,600,000 − 18,000,000) /
                        // 86,400,000 = day 99.
                        long day = (eventTimestamp + offsetMillis) / 86400000L;
                        EventMessage builtEvent = (EventMessage) eventBuilder.build();
                        Long one = 1L;
                        // Debug events are always kept.
                        boolean isDebug = false;
                        if (!TextUtils.isEmpty("_dbg")) {
                            for (Object item : builtEvent.getParamsList()) {
                                EventParam param = (EventParam) item;
                                if ("_dbg".equals(param.getName())) {
                                    if (one.equals(param.getIntValue())) {
                                        isDebug = true;
                                    }
                                    break;
                                }
                            }
                        }
                        int sampleRate;
                        if (isDebug) {
                            sampleRate = 1;
                        } else {
                            RemoteConfigStore rateStore = configCache;
                            checkComponent(rateStore);
                            sampleRate = rateStore.getSampleRate(batcher.bundle.getAppId(), eventBuilder.getName());
                        }

                        // A non-positive rate keeps the event and logs a warning.
                        if (sampleRate <= 0) {
                            getLogger().getWarnLogcatOnlyLogger().log(eventBuilder.getName(), sampleRate,
                                    "Sample rate must be positive. event, rate");
                            kept.add((EventMessage) eventBuilder.build());
                        } else {
                            EventAggregate aggregate = (EventAggregate) aggregates.get(eventBuilder.getName());
                            if (aggregate == null) {
                                EventDatabase aggregateDb = database;
                                checkComponent(aggregateDb);
                                aggregate = aggregateDb.getEventAggregate(batcher.bundle.getAppId(), eventBuilder.getName());
                                if (aggregate == null) {
                                    getLogger().getWarnLogcatOnlyLogger().log(batcher.bundle.getAppId(), eventBuilder.getName(),
                                            "Event being bundled has no eventAggregate. appId, eventName");
                                    aggregate = new EventAggregate(batcher.bundle.getAppId(), eventBuilder.getName(), 1L, 1L, 1L,
                                            eventBuilder.getTimestamp(), 0L, null, null, null, null);
                                }
                            }
                            checkComponent(bundleCodec);
                            Long eventId = (Long) ProtoTextFormatter.getParamValue((EventMessage) eventBuilder.build(), "_eid");
                            Boolean hasEventId = eventId != null;
                            if (sampleRate != 1) {
                                if (random.nextInt(sampleRate) == 0) {
                                    checkComponent(bundleCodec);
                                    Long rate = (long) sampleRate;
                                    ProtoTextFormatter.putLongParam(eventBuilder, "_sr", rate);
                                    kept.add((EventMessage) eventBuilder.build());
                                    if (hasEventId) {
                                        aggregate = aggregate.withSamplingInfo(null, rate, null);
                                    }
                                    aggregates.put(eventBuilder.getName(), aggregate.withTimestamps(eventBuilder.getTimestamp(), day));
                                } else {
                                    // Without a stored day, the day of the event's previous
                                    // timestamp is used.
                                    Long lastDay = aggregate.lastDay;
                                    long lastSampledDay;
                                    if (lastDay != null) {
                                        lastSampledDay = lastDay;
                                    } else {
                                        long previousTimestamp = eventBuilder.getPreviousTimestamp();
                                        lastSampledDay = (offsetMillis + previousTimestamp) / 86400000L;
                                    }
                                    // The first event of a day is always kept.
                                    if (lastSampledDay != day) {
                                        checkComponent(bundleCodec);
                                        ProtoTextFormatter.putLongParam(eventBuilder, "_efs", 1L);
                                        checkComponent(bundleCodec);
                                        Long rate = (long) sampleRate;
                                        ProtoTextFormatter.putLongParam(eventBuilder, "_sr", rate);
                                        kept.add((EventMessage) eventBuilder.build());
                                        if (hasEventId) {
                                            aggregate = aggregate.withSamplingInfo(null, rate, Boolean.TRUE);
                                        }
                                        aggregates.put(eventBuilder.getName(),
                                                aggregate.withTimestamps(eventBuilder.getTimestamp(), day));
                                    } else if (hasEventId) {
                                        aggregates.put(eventBuilder.getName(), aggregate.withSamplingInfo(eventId, null, null));
                                    }
                                }
                            } else {
                                kept.add((EventMessage) eventBuilder.build());
                                // Rate 1 keeps every event. When the event has an id, any sampling
                                // info on its aggregate is cleared.
                                if (hasEventId && (aggregate.sampledEventId != null
                                        || (aggregate.sampleRate != null || aggregate.firstOfDaySampled != null))) {
                                    EventAggregate cleared = aggregate.withSamplingInfo(null, null, null);
                                    aggregates.put(eventBuilder.getName(), cleared);
                                }
                            }
                        }
                        bundleBuilder.setEvent(k, eventBuilder);
                    }
                    // The event list is replaced by kept only when something was dropped.
                    if (kept.size() < ((BundleMessage) bundleBuilder.instance).getEventsCount()) {
                        bundleBuilder.copyOnWrite();
                        BundleMessage.clearEvents((BundleMessage) bundleBuilder.instance);
                        bundleBuilder.addAllEvents(kept);
                    }
                    Iterator aggregateIterator = aggregates.entrySet().iterator();
                    while (aggregateIterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) aggregateIterator.next();
                        EventDatabase aggregateDb = database;
                        checkComponent(aggregateDb);
                        aggregateDb.storeEventAggregate((EventAggregate) entry.getValue());
                    }
                }

                String appId = batcher.bundle.getAppId();
                EventDatabase infoDb = database;
                checkComponent(infoDb);
                AppMetadata appInfo = infoDb.getAppMetadata(appId);
                // Bundle chaining: the previous bundle's start and end times go into this bundle,
                // the index rises by one, and this bundle's times become the stored last ones.
                if (appInfo == null) {
                    getLogger().getErrorLogger().log("Bundling raw events w/o app info. appId",
                            MeasurementLogger.wrapValue(batcher.bundle.getAppId()));
                } else if (((BundleMessage) bundleBuilder.instance).getEventsCount() > 0) {
                    appInfo.store.getTaskExecutor().flush();
                    long previousTimestamp = appInfo.lastBundleStartTimestamp;
                    if (previousTimestamp != 0L) {
                        bundleBuilder.copyOnWrite();
                        BundleMessage.setPreviousBundleStartTimestamp((BundleMessage) bundleBuilder.instance, previousTimestamp);
                    } else {
                        bundleBuilder.clearPreviousBundleStartTimestamp();
                    }
                    appInfo.store.getTaskExecutor().flush();
                    long lastEnd = appInfo.lastBundleEndTimestamp;
                    // Example: a last start of 100 and a last end of 0 make the previous end read
                    // 100 as well.
                    if (lastEnd != 0L) {
                        previousTimestamp = lastEnd;
                    }
                    if (previousTimestamp != 0L) {
                        bundleBuilder.copyOnWrite();
                        BundleMessage.setPreviousBundleEndTimestamp((BundleMessage) bundleBuilder.instance, previousTimestamp);
                    } else {
                        bundleBuilder.clearPreviousBundleEndTimestamp();
                    }
                    appInfo.store.getTaskExecutor().flush();
                    long bundleIndex = appInfo.bundleIndex + 1L;
                    // Example: index 2,147,483,647 plus 1 wraps to 0, with an error log.
                    if (bundleIndex > 2147483647L) {
                        appInfo.store.getLogger().errorLogger
                                .log("Bundle index overflow. appId", MeasurementLogger.wrapValue(appInfo.key));
                        bundleIndex = 0L;
                    }
                    appInfo.dirty = true;
                    appInfo.bundleIndex = bundleIndex;
                    appInfo.store.getTaskExecutor().flush();
                    int index = (int) appInfo.bundleIndex;
                    bundleBuilder.copyOnWrite();
                    BundleMessage.setBundleIndex((BundleMessage) bundleBuilder.instance, index);
                    appInfo.setLastBundleStartTimestamp(((BundleMessage) bundleBuilder.instance).getStartTimestamp());
                    appInfo.setLastBundleEndTimestamp(((BundleMessage) bundleBuilder.instance).getEndTimestamp());
                    // The value from consumeBundleLabel, if any, becomes the session stitching
                    // token.
                    String bundleLabel = appInfo.consumeBundleLabel();
                    if (bundleLabel != null) {
                        bundleBuilder.setSessionStitchingToken(bundleLabel);
                    } else {
                        bundleBuilder.clearSessionStitchingToken();
                    }
                    EventDatabase saveDb = database;
                    checkComponent(saveDb);
                    saveDb.updateAppMetadata(appInfo);
                }

                if (((BundleMessage) bundleBuilder.instance).getEventsCount() > 0) {
                    RemoteConfigStore versionStore = configCache;
                    checkComponent(versionStore);
                    RemoteConfig appConfig = versionStore.getParsedConfig(batcher.bundle.getAppId());
                    // The config version is the parsed config's version, else −1 when the
                    // batcher's bundle has no version entries; otherwise it is left unset with a
                    // warning.
                    if (appConfig != null && appConfig.hasVersion()) {
                        long version = appConfig.getVersion();
                        bundleBuilder.copyOnWrite();
                        BundleMessage.setConfigVersion((BundleMessage) bundleBuilder.instance, version);
                    } else if (batcher.bundle.getVersionEntries().isEmpty()) {
                        bundleBuilder.copyOnWrite();
                        BundleMessage.setConfigVersion((BundleMessage) bundleBuilder.instance, -1L);
                    } else {
                        getLogger().getWarnLogcatOnlyLogger()
                                .log("Did not find measurement config or missing version info. appId",
                                MeasurementLogger.wrapValue(batcher.bundle.getAppId()));
                    }
                    EventDatabase queueDb = database;
                    checkComponent(queueDb);
                    BundleMessage bundle = (BundleMessage) bundleBuilder.build();
                    queueDb.checkOnWorkerThread();
                    queueDb.checkInitialized();
                    Preconditions.checkNotEmpty(bundle.getAppId());
                    Preconditions.checkArgument(bundle.hasEndTimestamp());
                    queueDb.prepare();
                    long now = queueDb.service.getTimeProvider().currentTimeMillis();
                    long endTimestamp = bundle.getEndTimestamp();
                    ConfigKey maxTimeSpan = ConfigDefaults.maxBundleTimeSpan;
                    long maxSpan = (Long) maxTimeSpan.get(null);
                    // Bundles outside now ± maxBundleTimeSpan only trigger a warning and are
                    // stored anyway.
                    if (endTimestamp >= now - maxSpan) {
                        long end = bundle.getEndTimestamp();
                        if (end > (Long) maxTimeSpan.get(null) + now) {
                            queueDb.service.getLogger().getWarnLogcatOnlyLogger()
                                    .log("Storing bundle outside of the max uploading time span. appId, now, timestamp",
                                    MeasurementLogger.wrapValue(bundle.getAppId()), now, bundle.getEndTimestamp());
                        }
                    } else {
                        queueDb.service.getLogger().getWarnLogcatOnlyLogger()
                                .log("Storing bundle outside of the max uploading time span. appId, now, timestamp",
                                MeasurementLogger.wrapValue(bundle.getAppId()), now, bundle.getEndTimestamp());
                    }
                    byte[] data = bundle.toByteArray();
                    try {
                        ProtoTextFormatter queueCodec = queueDb.handler.bundleCodec;
                        checkComponent(queueCodec);
                        byte[] compressed = queueCodec.gzip(data);
                        queueDb.service.getLogger().getVerboseLogger().log("Saving bundle, size", compressed.length);
                        ContentValues values = new ContentValues();
                        values.put("app_id", bundle.getAppId());
                        values.put("bundle_end_timestamp", Long.valueOf(bundle.getEndTimestamp()));
                        values.put("data", compressed);
                        // has_realtime is the column scheduleUpload queries to choose the shorter
                        // delay.
                        values.put("has_realtime", Integer.valueOf(hasRealtime));
                        if (bundle.hasRetryCount()) {
                            values.put("retry_count", Integer.valueOf(bundle.getRetryCount()));
                        }
                        try {
                            if (queueDb.getWritableDatabase().insert("queue", null, values) == -1L) {
                                queueDb.service.getLogger().getErrorLogger()
                                        .log("Failed to insert bundle (got -1). appId", MeasurementLogger.wrapValue(bundle.getAppId()));
                            }
                        } catch (SQLiteException e) {
                            queueDb.service.getLogger().getErrorLogger()
                                    .log(MeasurementLogger.wrapValue(bundle.getAppId()), e, "Error storing bundle. appId");
                        }
                    } catch (IOException e) {
                        queueDb.service.getLogger().getErrorLogger()
                                .log(MeasurementLogger.wrapValue(bundle.getAppId()), e, "Data loss. Failed to serialize bundle. appId");
                    }
                }

                EventDatabase rawDb = database;
                checkComponent(rawDb);
                ArrayList rowIds = batcher.rowIds;
                Preconditions.checkNotNull(rowIds);
                rawDb.checkOnWorkerThread();
                rawDb.checkInitialized();
                // Builds "rowid in (a,b,c)" from the batch's row ids. A deleted count that differs
                // from the list size is only logged.
                StringBuilder builder = new StringBuilder("rowid in (");
                for (int k = 0; k < rowIds.size(); k++) {
                    if (k != 0) {
                        builder.append(",");
                    }
                    builder.append(((Long) rowIds.get(k)).longValue());
                }
                builder.append(")");
                int deleted = rawDb.getWritableDatabase().delete("raw_events", builder.toString(), null);
                if (deleted != rowIds.size()) {
                    rawDb.service.getLogger().getErrorLogger()
                            .log(deleted, rowIds.size(), "Deleted fewer rows from raw events table than expected");
                }
                EventDatabase metadataDb = database;
                checkComponent(metadataDb);
                SQLiteDatabase metadataSql = metadataDb.getWritableDatabase();
                try {
                    // Metadata rows no longer referenced by any raw event of the app are removed.
                    metadataSql.execSQL("delete from raw_events_metadata where app_id=? and metadata_fingerprint not in (select distinct metadata_fingerprint from raw_events where app_id=?)",
                            new String[]{appId, appId});
                } catch (SQLiteException e) {
                    metadataDb.service.getLogger().getErrorLogger()
                            .log(MeasurementLogger.wrapValue(appId), e, "Failed to remove unused event metadata. appId");
                }
                EventDatabase successDb = database;
                checkComponent(successDb);
                successDb.setTransactionSuccessful();
                return true;
            } finally {
                EventDatabase endDb = database;
                checkComponent(endDb);
                endDb.endTransaction();
            }
        } catch (Throwable thrown) {
            // rethrow$ throws the same throwable before returning, so this throw statement is
            // never reached with a value.
            throw rethrow$(thrown);
        }
    }

    /**
     * Adds an engagement total to _lte, or to _se when dontIncrementSessionCount is true. The
     * result is set in the bundle, replacing or appending, and is stored only when elapsedRealtime
     * is positive.
     */
    public final void updateEngagementProperty(
            final EventBatchBuilder eventBuilder, long elapsedRealtime, boolean dontIncrementSessionCount) {
        final String property =
                dontIncrementSessionCount ? "_se" : "_lte";
        EventDatabase db = getEventDatabase();
        final EventRecord currentEngagementAttributes = db.getUserProperty(eventBuilder.getAppId(), property);
        final EventRecord newEngagementAttributes;

        // Example: stored _lte 1000 and elapsedRealtime 500 give 1500. No record or a null payload
        // starts from elapsedRealtime.
        if (currentEngagementAttributes != null && currentEngagementAttributes.payload != null) {
            newEngagementAttributes =
                    new EventRecord(
                            eventBuilder.getAppId(),
                            "auto",
                            property,
                            System.currentTimeMillis(),
                            (Long) currentEngagementAttributes.payload + elapsedRealtime);
        } else {
            newEngagementAttributes =
                    new EventRecord(
                            eventBuilder.getAppId(),
                            "auto",
                            property,
                            System.currentTimeMillis(),
                            Long.valueOf(elapsedRealtime));
        }

        UserPropertyBuilder eventAttributes = UserProperty.newBuilder();
        eventAttributes.copyOnWrite();
        UserProperty.setName((UserProperty) eventAttributes.instance, property);
        long timestamp = System.currentTimeMillis();
        eventAttributes.copyOnWrite();
        UserProperty.setTimestamp((UserProperty) eventAttributes.instance, timestamp);
        long value = (Long) newEngagementAttributes.payload;
        eventAttributes.copyOnWrite();
        UserProperty.setIntValue((UserProperty) eventAttributes.instance, value);

        boolean userPropertySet = false;
        final UserProperty userProperty = (UserProperty) eventAttributes.build();
        int userPropertyIndex = ProtoTextFormatter.indexOfUserProperty(eventBuilder, property);
        if (userPropertyIndex >= 0) {
            eventBuilder.copyOnWrite();
            BundleMessage.setUserProperty((BundleMessage) eventBuilder.instance, userPropertyIndex, userProperty);
            userPropertySet = true;
        }

        if (!userPropertySet) {
            eventBuilder.copyOnWrite();
            BundleMessage.addUserProperty((BundleMessage) eventBuilder.instance, userProperty);
        }

        // A zero total still updates the bundle but not the database.
        if (elapsedRealtime > 0) {
            db.insertUserProperty(newEngagementAttributes);
            getLogger().verboseLogger.logWithExtras(
                    dontIncrementSessionCount ? "session-scoped"
                            : "lifetime",
                    newEngagementAttributes.payload,
                    "Updated engagement user property. scope, value");
        }
    }

    /**
     * Builds the core, the network client, the config store and the two formatters, then posts
     * StartupTask to the worker thread. The other component fields are still null when the
     * constructor returns.
     */
    public AnalyticsEventHandler(HandlerSetup setup) {
        appContext = MeasurementCore.initialize(setup.context, null, null);
        // -1 marks maxRawEventRowId as not yet captured.
        maxRawEventRowId = -1L;
        eventDeliverer = new EventHelper(this);
        ProtoTextFormatter helper = new ProtoTextFormatter(this);
        helper.initialize();
        userPropertyHelper = helper;
        RemoteConfigStore cache = new RemoteConfigStore(this);
        cache.initialize();
        configCache = cache;
        appContext.configRegistry.helper = cache;
        ProtoTextFormatter codec = new ProtoTextFormatter(this);
        codec.initialize();
        bundleCodec = codec;
        consentStates = new HashMap<>();
        appStatuses = new HashMap<>();
        getTaskExecutor().postToWorker(new StartupTask(this, 4, setup));
    }

    /**
     * Double-checked locking on the volatile field builds at most one handler, created from the
     * first context passed in.
     */
    public static AnalyticsEventHandler getInstance(Context context) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(context.getApplicationContext());
        if (instance == null) {
            synchronized (AnalyticsEventHandler.class) {
                if (instance == null) {
                    HandlerSetup setup = new HandlerSetup(context);
                    instance = new AnalyticsEventHandler(setup);
                }
            }
        }
        return instance;
    }

    /**
     * Removes only the first parameter with that name; if none is found, the event is unchanged.
     */
    public static final void removeParam(EventMessageBuilder event, String paramName) {
        List<EventParam> params = event.getItems();
        for (int i = 0; i < params.size(); i++) {
            if (paramName.equals(params.get(i).getName())) {
                event.copyOnWrite();
                EventMessage.removeParam((EventMessage) event.instance, i);
                return;
            }
        }
    }

    /**
     * True when either the GMP app id or the secondary app id is non-empty.
     */
    public static final boolean hasUserIdentifier(AppRegistration registration) {
        return !TextUtils.isEmpty(registration.gmpAppId) || !TextUtils.isEmpty(registration.secondaryAppId);
    }

    /**
     * Most entry points call this right after flushing the task executor.
     */
    public final void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("UploadController is not initialized");
        }
    }

    public final EventSender getUtils() {
        MeasurementCore core = appContext;
        Preconditions.checkNotNull(core);
        return core.getEventSender();
    }

    /** Returns a random 128-bit id as 32 hex digits if analytics storage is granted, otherwise null. */
    public final String generateAppInstanceId(ConsentSettings consent) {
        if (consent.isGranted(ConsentType.ANALYTICS_STORAGE)) {
            byte[] bytes = new byte[16];
            getUtils().getSecureRandom().nextBytes(bytes);
            // Example: random bytes beginning 0x00 0x0A print as 000a..., since %032x pads to 32
            // digits and a BigInteger with signum 1 is never negative.
            return String.format(Locale.US, "%032x", new BigInteger(1, bytes));
        }
        return null;
    }

    @Override
    public final Sentinel getSettings() {
        return appContext.getSettings();
    }

    /**
     * checkComponent throws when the database is absent or not initialized.
     */
    public final EventDatabase getEventDatabase() {
        EventDatabase db = database;
        checkComponent(db);
        return db;
    }

    @Override
    public final TaskExecutor getTaskExecutor() {
        MeasurementCore core = appContext;
        Preconditions.checkNotNull(core);
        return core.getTaskExecutor();
    }

    public final ConfigRegistry getConfig() {
        MeasurementCore core = appContext;
        Preconditions.checkNotNull(core);
        return core.configRegistry;
    }

    @Override
    public final MeasurementLogger getLogger() {
        MeasurementCore core = appContext;
        Preconditions.checkNotNull(core);
        return core.getLogger();
    }

    /**
     * checkComponent throws when the helper is absent or not initialized.
     */
    public final ProtoTextFormatter getProtoUtils() {
        ProtoTextFormatter helper = userPropertyHelper;
        checkComponent(helper);
        return helper;
    }

    @Override
    public final Clock getTimeProvider() {
        MeasurementCore core = appContext;
        Preconditions.checkNotNull(core);
        return core.getTimeProvider();
    }

    public final NetworkBroadcastReceiver getNetworkReceiver() {
        NetworkBroadcastReceiver receiver = this.networkReceiver;
        if (receiver == null) {
            throw new IllegalStateException("Network broadcast receiver not created");
        }
        return receiver;
    }

    @Override
    public final Context getContext() {
        return appContext.appContext;
    }

    /**
     * Folds an _e event's engagement time into another event when the _e's _sc value equals the
     * other's _pc value. Returns false on a mismatch, and true without changes when the _e has no
     * positive _et. Otherwise it adds the other event's positive _et, writes the sum there and
     * marks the _e with _fr = 1. Example: 300 and 200 give 500.
     */
    public final boolean mergeEngagementTiming(
            final EventMessageBuilder currentEvent, final EventMessageBuilder previousEvent) {
        Preconditions.checkArgument("_e".equals(currentEvent.getName()));
        checkComponent(userPropertyHelper);
        EventParam currentParam = ProtoTextFormatter.findEventParam((EventMessage) currentEvent.build(), "_sc");
        String previousEventLanguageCode = null;
        String currentEventLanguageCode = currentParam == null ? null : currentParam.getValue();
        checkComponent(userPropertyHelper);
        EventParam previousParam = ProtoTextFormatter.findEventParam((EventMessage) previousEvent.build(), "_pc");
        if (previousParam != null) {
            previousEventLanguageCode = previousParam.getValue();
        }

        // A missing _pc never matches, even when _sc is missing too.
        if (previousEventLanguageCode == null ||
                !previousEventLanguageCode.equals(currentEventLanguageCode)) {
            return false;
        }

        Preconditions.checkArgument("_e".equals(currentEvent.getName()));
        checkComponent(userPropertyHelper);
        EventParam currentEngagementTimingParam =
                ProtoTextFormatter.findEventParam((EventMessage) currentEvent.build(), "_et");

        if (currentEngagementTimingParam == null ||
                !currentEngagementTimingParam.hasIntValue() ||
                currentEngagementTimingParam.getIntValue() <= 0L) {
            return true;
        }

        long currentEngagementTimingValue = currentEngagementTimingParam.getIntValue();
        checkComponent(userPropertyHelper);
        EventParam previousEngagementTimingParam =
                ProtoTextFormatter.findEventParam((EventMessage) previousEvent.build(), "_et");
        if (previousEngagementTimingParam != null && previousEngagementTimingParam.getIntValue() > 0L) {
            currentEngagementTimingValue += previousEngagementTimingParam.getIntValue();
        }
        checkComponent(userPropertyHelper);
        ProtoTextFormatter.putLongParam(previousEvent, "_et", currentEngagementTimingValue);
        checkComponent(userPropertyHelper);
        ProtoTextFormatter.putLongParam(currentEvent, "_fr", 1L);

        return true;
    }

    // Rethrows any throwable unchanged; everything uploadBundles calls throws only unchecked ones.
    public static RuntimeException rethrow$(Throwable thrown) {
        // The generic call gives the throwable the static type RuntimeException, so it leaves
        // without a throws clause. null is never returned, because throwUnchecked always throws.
        AnalyticsEventHandler.<RuntimeException>throwUnchecked(thrown);
        return null;
    }

    /**
     * The cast to T is unchecked, so any throwable passes through unwrapped.
     */
    private static <T extends Throwable> void throwUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public final void flush() {
        getTaskExecutor().flush();
    }

    /** The event as an upload batch of one bundle for the app (the binder's export call). */
    public final byte[] exportEvent(Invocation event, String appId) {
        getTaskExecutor().flush();
        checkInitialized();
        EventBatchBuilder bundle = BundleMessage.newBuilder();
        bundle.copyOnWrite();
        BundleMessage.setAppId((BundleMessage) bundle.instance, appId);
        AppMetadata app = getEventDatabase().getAppMetadata(appId);
        if (app != null && !TextUtils.isEmpty(app.getGmpAppId())) {
            bundle.copyOnWrite();
            BundleMessage.setGmpAppId((BundleMessage) bundle.instance, app.getGmpAppId());
        }
        EventMessageBuilder message = EventMessage.newBuilder();
        message.copyOnWrite();
        EventMessage.setName((EventMessage) message.instance, event.name);
        message.copyOnWrite();
        EventMessage.setTimestamp(event.timestamp, (EventMessage) message.instance);
        ProtoTextFormatter codec = bundleCodec;
        checkComponent(codec);
        // Null values are skipped; every other value is encoded by setParamValue, as in
        // storeEvent.
        for (String key : event.params.bundle.keySet()) {
            Object value = event.params.bundle.get(key);
            if (value != null) {
                EventParamBuilder param = EventParam.newBuilder();
                param.setKey(key);
                codec.setParamValue(param, value);
                message.addItem(param);
            }
        }
        bundle.copyOnWrite();
        BundleMessage.addEvent((BundleMessage) bundle.instance, (EventMessage) message.build());
        ProtoBuilder batch = BatchMessage.newBuilder();
        batch.copyOnWrite();
        BatchMessage.addBundle((BatchMessage) batch.instance, (BundleMessage) bundle.build());
        return ((BatchMessage) batch.build()).toByteArray();
    }

    public final ConsentHelper getLogFormatter() {
        return appContext.consentHelper;
    }

    public DeviceState deviceState;

    /**
     * Created on first use from the core and kept for later calls.
     */
    public final DeviceState getDeviceState() {
        if (deviceState == null) {
            deviceState = new DeviceState(appContext);
        }
        return deviceState;
    }
}
