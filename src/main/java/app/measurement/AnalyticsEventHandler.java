package app.measurement;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.TextUtils;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.Preconditions;
import app.measurement2.ListMessageBuilder;
import app.measurement2.ListMessage;
import app.measurement2.ListItem;
import app.measurement2.ItemWrapper;
import app.measurement2.FlagsSupplier;
import app.measurement2.SettingsHandler;
import app.measurement2.SharedProvider;
import app.stats.ServiceBinder;
import app.time.DefaultClock;
import app.wrappers.PackageHelper;

public final class AnalyticsEventHandler implements Environment {
    public static volatile AnalyticsEventHandler instance;
    public final ProtoTextFormatter bundleCodec;
    public TaskScheduler scheduler;
    public final RemoteConfigStore configCache;
    public final EventHelper eventDeliverer;
    public MetadataStore metadataStore;
    public SessionManager audienceContext;
    public PlayStoreCheck batchState;
    public MessageHandler callbackHandler;
    public final HashMap appStatuses;
    public EventDatabase database;
    public final HashMap eventCounters;
    public final ComponentImpl appMeasurement;
    public boolean hasPublicEvent;
    public ArrayList pendingTasks;
    public int retryCount2;
    public long lastUploadTime;
    public long nextUploadTime;
    public int retryCount;
    public boolean fetching;
    public AdIdStore adIdProvider;
    public final Callbacks.ErrorContext errorReporter = new Callbacks.ErrorContext(8, this);
    public boolean closed = false;
    public FileLock fileLock;
    public FileChannel lockChannel;
    public ArrayList listeners;
    public ArrayList cachedEvents;
    public String cachedAppId;
    public Executor2 cachedApp;
    public final MeasurementCore appContext;
    public boolean initialized;
    public boolean busy;

    // Adds "_err" and "_ev" parameters to the event unless it already carries an "_err" parameter.
    public static final void addErrorParam(ListMessageBuilder eventBuilder, int errorCode, String eventName) {
        List params = eventBuilder.getParamsList();
        for (int i = 0; i < params.size(); i++) {
            if ("_err".equals(((ListItem) params.get(i)).getName())) {
                return;
            }
        }
        ItemWrapper errorBuilder = ListItem.newBuilder();
        errorBuilder.setName("_err");
        errorBuilder.setIntValue(Long.valueOf(errorCode));
        ListItem errorParam = (ListItem) errorBuilder.build();
        ItemWrapper eventNameBuilder = ListItem.newBuilder();
        eventNameBuilder.setName("_ev");
        eventNameBuilder.copyOnWrite();
        ListItem.setStringValue((ListItem) eventNameBuilder.instance, eventName);
        ListItem eventNameParam = (ListItem) eventNameBuilder.build();
        eventBuilder.copyOnWrite();
        ListMessage.addParam((ListMessage) eventBuilder.instance, errorParam);
        eventBuilder.copyOnWrite();
        ListMessage.addParam((ListMessage) eventBuilder.instance, eventNameParam);
    }

    /**
     * Fails fast when a component is missing or not yet initialized, so every database or store
     * use below is preceded by this check rather than a null test.
     */
    public static final void checkComponent(ServiceComponent component) {
        if (component == null) {
            throw new IllegalStateException("Upload Component not created");
        }
        if (!component.initialized) {
            throw new IllegalStateException("Component not initialized: ".concat(String.valueOf(component.getClass())));
        }
    }

    /**
     * Handles an app record: clears cached data when the GMP app id changes, logs first-open
     * ("_f") or first-visit ("_v") events on first sight, and fires "_au" when the app version
     * changes. All database work runs in one transaction.
     */
    public final void handleAppRecord(EventParams event) {
        getTaskExecutor().flush();
        checkInitialized();
        Preconditions.checkNotNull(event);
        Preconditions.checkNotEmpty(event.appId);
        // Records without a user identifier are ignored entirely; nothing is written and no
        // transaction is opened.
        if (hasUserIdentifier(event)) {
            EventDatabase eventDatabase = database;
            checkComponent(eventDatabase);
            DirtyRecord storedApp = eventDatabase.loadAppMetadata(event.appId);
            // A stored app with an empty title that now receives a GMP app id gets its priority
            // reset to 0 and its cached config dropped, so the config is fetched again under the
            // new id.
            if (storedApp != null && TextUtils.isEmpty(storedApp.getTitle()) && !TextUtils.isEmpty(event.gmpAppId)) {
                storedApp.setPriority(0L);
                EventDatabase eventDatabase1 = database;
                checkComponent(eventDatabase1);
                eventDatabase1.updateAppMetadata(storedApp);
                RemoteConfigStore configStore = this.configCache;
                checkComponent(configStore);
                String appId = event.appId;
                configStore.ensureReady();
                configStore.configsByApp.remove(appId);
            }
            // With collection disabled, only the app metadata is refreshed; no events or user
            // properties are written.
            if (!event.collectionEnabled) {
                buildAppMetadata(event);
                return;
            }
            long l = event.timestamp;
            // A timestamp of 0 means none was supplied, so the current wall-clock time is used
            // instead.
            if (l == 0L) {
                ((DefaultClock) getTimeProvider()).getClass();
                l = System.currentTimeMillis();
            }
            PendingEvent trackingState = appContext.getActivityHelper();
            trackingState.reset();
            trackingState.pendingKey = null;
            trackingState.pendingTime = 0L;
            int n = event.appType;
            // Only app types 0 (installed) and 1 are known; any other value is logged and treated
            // as 0, so it takes the "_f" path below.
            if (n != 0 && n != 1) {
                getDatabase().infoLogger.logWithExtras(Logger2.wrapValue(event.appId), n, "Incorrect app type, assuming installed app. appId, appType");
                n = 0;
            }
            EventDatabase eventDatabase1 = database;
            checkComponent(eventDatabase1);
            // Everything up to setTransactionSuccessful commits together; an exception skips that
            // call and the finally block rolls the transaction back.
            eventDatabase1.beginTransaction();
            try {
                EventDatabase eventDatabase2 = database;
                checkComponent(eventDatabase2);
                EventRecord eventRecord2 = eventDatabase2.loadUserProperty(event.appId, "_npa");
                // "_npa" is only managed here while it is absent or was set by "auto"; a value set
                // any other way is left alone.
                if (eventRecord2 == null || "auto".equals(eventRecord2.name)) {
                    Boolean bl2 = event.npaSetting;
                    if (bl2 != null) {
                        ConsentState consentState = new ConsentState(l, Long.valueOf(bl2.booleanValue() ? 1L : 0L), "_npa", "auto");
                        // Rewrites "_npa" only when it is missing or its value differs, so
                        // unchanged calls write nothing.
                        if (eventRecord2 == null || !eventRecord2.payload.equals(consentState.value)) {
                            setUserProperty(consentState, event);
                        }
                    } else if (eventRecord2 != null) {
                        removeUserProperty(new ConsentState(l, null, "_npa", "auto"), event);
                    }
                }
                EventDatabase eventDatabase3 = database;
                checkComponent(eventDatabase3);
                String string = event.appId;
                Preconditions.checkNotNull(string);
                DirtyRecord appMetadata = eventDatabase3.loadAppMetadata(string);
                if (appMetadata != null) {
                    Analytics analytics = getCryptoRandom();
                    String string2 = event.gmpAppId;
                    String string3 = appMetadata.getTitle();
                    String string4 = event.appInstanceId;
                    String string5 = appMetadata.getDescription();
                    analytics.getClass();
                    // When the GMP app id or app instance id no longer matches the stored
                    // metadata, all stored data for the app is deleted. Setting appMetadata to
                    // null afterwards makes the record count as new, so first-open handling runs
                    // again.
                    if (Analytics.isAppIdChanged(string2, string3, string4, string5)) {
                        getDatabase().infoLogger
                                .logMessage("New GMP App Id passed in. Removing cached database data. appId",
                                Logger2.wrapValue(appMetadata.getKey()));
                        EventDatabase eventDatabase4 = database;
                        checkComponent(eventDatabase4);
                        String staleAppId = appMetadata.getKey();
                        eventDatabase4.ensureOpen();
                        eventDatabase4.checkReady();
                        Preconditions.checkNotEmpty(staleAppId);
                        try {
                            SQLiteDatabase sQLiteDatabase = eventDatabase4.getWritableDatabase();
                            String[] arrstring = {staleAppId};
                            int deleted = sQLiteDatabase.delete("events", "app_id=?", arrstring)
                                    + sQLiteDatabase.delete("user_attributes", "app_id=?", arrstring)
                                    + sQLiteDatabase.delete("conditional_properties", "app_id=?", arrstring)
                                    + sQLiteDatabase.delete("apps", "app_id=?", arrstring)
                                    + sQLiteDatabase.delete("raw_events", "app_id=?", arrstring)
                                    + sQLiteDatabase.delete("raw_events_metadata", "app_id=?", arrstring)
                                    + sQLiteDatabase.delete("event_filters", "app_id=?", arrstring)
                                    + sQLiteDatabase.delete("property_filters", "app_id=?", arrstring)
                                    + sQLiteDatabase.delete("audience_filter_values", "app_id=?", arrstring)
                                    + sQLiteDatabase.delete("consent_settings", "app_id=?", arrstring);
                            ((FlagsSupplier) SharedProvider.INSTANCE.supplier.get()).refreshSettings();
                            // "default_event_params" is only cleared when that flag is on, so the
                            // table is only touched when the feature uses it.
                            if (eventDatabase4.host.eventsHelper.getBooleanFlag(null, ConfigDefaults.defaultEventParams)) {
                                deleted += sQLiteDatabase.delete("default_event_params", "app_id=?", arrstring);
                            }
                            if (deleted > 0) {
                                eventDatabase4.host.getDatabase().verboseLogger.logWithExtras(staleAppId, deleted, "Deleted application data. app, records");
                            }
                        } catch (SQLiteException e) {
                            eventDatabase4.host.getDatabase().debugLogger.logWithExtras(Logger2.wrapValue(staleAppId), e, "Error deleting application data. appId, error");
                        }
                        appMetadata = null;
                    }
                }
                if (appMetadata != null) {
                    // -2147483648 (Integer.MIN_VALUE) means no version code was stored; in that
                    // case the version name is compared instead.
                    boolean versionCodeChanged = appMetadata.getLastModified() != -2147483648L
                            && appMetadata.getLastModified() != event.versionCode;
                    String v2 = appMetadata.getLabel();
                    if (versionCodeChanged
                            || (appMetadata.getLastModified() == -2147483648L && v2 != null && !v2.equals(event.versionName))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("_pv", v2);
                        // "_au" carries the previous version name in "_pv". It must fire before
                        // buildAppMetadata overwrites the stored version.
                        triggerConditionalProperties(new Invocation("_au", new BundleHolder(bundle), "auto", l), event);
                    }
                }
                buildAppMetadata(event);
                EventStats appIdInfo;
                int isUpdate;
                if (n == 0) {
                    EventDatabase eventDatabase4 = database;
                    checkComponent(eventDatabase4);
                    appIdInfo = eventDatabase4.loadCountRule(event.appId, "_f");
                    isUpdate = 0;
                } else {
                    EventDatabase eventDatabase4 = database;
                    checkComponent(eventDatabase4);
                    appIdInfo = eventDatabase4.loadCountRule(event.appId, "_v");
                    isUpdate = 1;
                }
                // A missing count rule for "_f" or "_v" means this is the first open or visit, so
                // those events are logged only once per app.
                if (appIdInfo == null) {
                    // Next full hour after the event time.
                    long l2 = (l / 3600000L + 1L) * 3600000L;
                    if (isUpdate == 0) {
                        setUserProperty(new ConsentState(l, Long.valueOf(l2), "_fot", "auto"), event);
                        getTaskExecutor().flush();
                        PlayStoreCheck referrerReporter = batchState;
                        Preconditions.checkNotNull(referrerReporter);
                        String packageName = event.appId;
                        // A null or empty package name skips the install referrer request; the
                        // first-open event is still logged.
                        if (packageName != null && !packageName.isEmpty()) {
                            referrerReporter.app.getTaskExecutor().flush();
                            if (!referrerReporter.isPlayStoreCompatible()) {
                                referrerReporter.app.getDatabase().errorLogger.logSimple("Install Referrer Reporter is not available");
                            } else {
                                InstallReferrerConnection connection = new InstallReferrerConnection(referrerReporter, packageName);
                                referrerReporter.app.getTaskExecutor().flush();
                                Intent intent = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE");
                                intent.setComponent(new ComponentName("com.android.vending",
                                        "com.google.android.finsky.externalreferrer.GetInstallReferrerService"));
                                PackageManager packageManager = referrerReporter.app.appContext.getPackageManager();
                                if (packageManager == null) {
                                    referrerReporter.app.getDatabase().infoSampledLogger.logSimple("Failed to obtain Package Manager to verify binding conditions for Install Referrer");
                                } else {
                                    List<ResolveInfo> services = packageManager.queryIntentServices(intent, 0);
                                    if (services != null && !services.isEmpty()) {
                                        ServiceInfo serviceInfo = services.get(0).serviceInfo;
                                        if (serviceInfo != null) {
                                            String servicePackage = serviceInfo.packageName;
                                            // Binds only when the resolved service belongs to the
                                            // Play Store package and the compatibility check still
                                            // passes; otherwise a version warning is logged.
                                            if (serviceInfo.name != null && "com.android.vending".equals(servicePackage)
                                                    && referrerReporter.isPlayStoreCompatible()) {
                                                Intent bindIntent = new Intent(intent);
                                                try {
                                                    // Bind failures are reported through the log and the
                                                    // caught RuntimeException, never thrown, so
                                                    // first-open logging continues.
                                                    boolean bl4 = ServiceBinder.getInstance().bindService(referrerReporter.app.appContext, bindIntent, connection, 1);
                                                    referrerReporter.app.getDatabase().verboseLogger
                                                            .logMessage("Install Referrer Service is",
                                                            bl4 ? "available" : "not available");
                                                } catch (RuntimeException e) {
                                                    referrerReporter.app.getDatabase().debugLogger
                                                            .logMessage("Exception occurred while binding to Install Referrer Service",
                                                            e.getMessage());
                                                }
                                            } else {
                                                referrerReporter.app.getDatabase().infoLogger.logSimple("Play Store version 8.3.73 or higher required for Install Referrer");
                                            }
                                        }
                                    } else {
                                        referrerReporter.app.getDatabase().errorLogger.logSimple("Play Service for fetching Install Referrer is unavailable on device");
                                    }
                                }
                            }
                        } else {
                            referrerReporter.app.getDatabase().infoSampledLogger.logSimple("Install Referrer Reporter was called with invalid app package name");
                        }
                        getTaskExecutor().flush();
                        checkInitialized();
                        Bundle bundle = new Bundle();
                        bundle.putLong("_c", 1L);
                        bundle.putLong("_r", 1L);
                        // "_uwa", "_pfo", "_sys" and "_sysu" start at 0 and are only raised by the
                        // package checks below. With no PackageManager they stay at 0.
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
                        EventDatabase eventDatabase4 = database;
                        checkComponent(eventDatabase4);
                        Preconditions.checkNotEmpty(appId);
                        eventDatabase4.checkReady();
                        eventDatabase4.ensureOpen();
                        long firstOpenCount = eventDatabase4.getFirstOpenCount(appId);
                        if (appContext.appContext.getPackageManager() == null) {
                            getDatabase().debugLogger
                                    .logMessage("PackageManager is null, first open report might be inaccurate. appId",
                                    Logger2.wrapValue(appId));
                        } else {
                            PackageInfo packageInfo;
                            try {
                                packageInfo = PackageHelper.get(appContext.appContext).getPackageInfo(0, appId);
                            } catch (PackageManager.NameNotFoundException e) {
                                getDatabase().debugLogger
                                        .logWithExtras(Logger2.wrapValue(appId), e,
                                        "Package info is null, first open report might be inaccurate. appId");
                                packageInfo = null;
                            }
                            if (packageInfo != null) {
                                long firstInstallTime = packageInfo.firstInstallTime;
                                if (firstInstallTime != 0L) {
                                    boolean freshInstall;
                                    // Differing install and update times mean the app was updated
                                    // before this first open. With the update-tracking flag on,
                                    // "_uwa" is set only when firstOpenCount is 0.
                                    if (firstInstallTime != packageInfo.lastUpdateTime) {
                                        if (getUploadHelper().getBooleanFlag(null, ConfigDefaults.updateTracking)) {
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
                                    // "_fi" is 1 only when install and last update times match. It
                                    // is skipped when firstInstallTime is 0.
                                    setUserProperty(new ConsentState(l, Long.valueOf(freshInstall ? 1L : 0L), "_fi", "auto"), event);
                                }
                            }
                            ApplicationInfo applicationInfo;
                            try {
                                applicationInfo = PackageHelper.get(appContext.appContext).getApplicationInfo(0, appId);
                            } catch (PackageManager.NameNotFoundException e) {
                                getDatabase().debugLogger
                                        .logWithExtras(Logger2.wrapValue(appId), e,
                                        "Application info is null, first open report might be inaccurate. appId");
                                applicationInfo = null;
                            }
                            if (applicationInfo != null) {
                                // Bit 1 is ApplicationInfo.FLAG_SYSTEM and bit 128 is
                                // FLAG_UPDATED_SYSTEM_APP.
                                if ((applicationInfo.flags & 1) != 0) {
                                    bundle.putLong("_sys", 1L);
                                }
                                if ((applicationInfo.flags & 128) != 0) {
                                    bundle.putLong("_sysu", 1L);
                                }
                            }
                        }
                        // A negative count is left out, so "_pfo" keeps its default of 0.
                        if (firstOpenCount >= 0L) {
                            bundle.putLong("_pfo", firstOpenCount);
                        }
                        processEvent(new Invocation("_f", new BundleHolder(bundle), "auto", l), event);
                    } else {
                        setUserProperty(new ConsentState(l, Long.valueOf(l2), "_fvt", "auto"), event);
                        getTaskExecutor().flush();
                        checkInitialized();
                        Bundle bundle = new Bundle();
                        bundle.putLong("_c", 1L);
                        bundle.putLong("_r", 1L);
                        bundle.putLong("_et", 1L);
                        if (event.deferredAnalytics) {
                            bundle.putLong("_dac", 1L);
                        }
                        processEvent(new Invocation("_v", new BundleHolder(bundle), "auto", l), event);
                    }
                } else if (event.resetDataPending) {
                    Bundle bundle = new Bundle();
                    processEvent(new Invocation("_cd", new BundleHolder(bundle), "auto", l), event);
                }
                EventDatabase eventDatabase4 = database;
                checkComponent(eventDatabase4);
                eventDatabase4.setTransactionSuccessful();
            } finally {
                EventDatabase eventDatabase2 = database;
                checkComponent(eventDatabase2);
                eventDatabase2.endTransaction();
            }
            return;
        }
    }

    /**
     * Handles the result of a config fetch for one app. Success is 200, 204 or 304 with no error.
     * 404 is treated as an empty config; any other result updates the fetch time and backoff and
     * reschedules the upload.
     */
    public final void onConfigFetched(String appId, int statusCode, Throwable error, byte[] content, Map headers) {
        getTaskExecutor().flush();
        checkInitialized();
        Preconditions.checkNotEmpty(appId);
        try {
            if (content == null) {
                // A null body is treated as empty, so the logged response size is 0.
                content = new byte[0];
            }
            LogHelper dbg = getDatabase().verboseLogger;
            Integer responseSize = content.length;
            dbg.logMessage("onConfigFetched. Response size", responseSize);
            EventDatabase eventDatabase = database;
            checkComponent(eventDatabase);
            eventDatabase.beginTransaction();
            try {
                EventDatabase eventDatabase1 = database;
                checkComponent(eventDatabase1);
                DirtyRecord appMetadata = eventDatabase1.loadAppMetadata(appId);
                boolean success = (statusCode == 200 || statusCode == 204 || statusCode == 304) && error == null;
                if (appMetadata == null) {
                    getDatabase().infoLogger.logMessage("App does not exist in onConfigFetched. appId", Logger2.wrapValue(appId));
                } else if (!success && statusCode != 404) {
                    ((DefaultClock) getTimeProvider()).getClass();
                    long currentTimeMillis = System.currentTimeMillis();
                    appMetadata.core.getTaskExecutor().flush();
                    appMetadata.dirty |= appMetadata.lastFetchTime != currentTimeMillis;
                    appMetadata.lastFetchTime = currentTimeMillis;
                    EventDatabase eventDatabase2 = database;
                    checkComponent(eventDatabase2);
                    eventDatabase2.updateAppMetadata(appMetadata);
                    getDatabase().verboseLogger.logWithExtras(statusCode, error, "Fetching config failed. code, error");
                    RemoteConfigStore configStore = this.configCache;
                    checkComponent(configStore);
                    configStore.ensureReady();
                    configStore.lastModifiedTimes.put(appId, null);
                    BackoffTimer fetchBackoff = adIdProvider.fetchBackoff;
                    ((DefaultClock) getTimeProvider()).getClass();
                    fetchBackoff.recordAttempt(System.currentTimeMillis());
                    // 503 and 429 also start the throttle backoff, in addition to the general
                    // fetch backoff recorded above.
                    if (statusCode == 503 || statusCode == 429) {
                        BackoffTimer throttleBackoff = adIdProvider.throttleBackoff;
                        ((DefaultClock) getTimeProvider()).getClass();
                        throttleBackoff.recordAttempt(System.currentTimeMillis());
                    }
                    scheduleUpload();
                } else {
                    List lastModifiedHeader;
                    if (headers != null) {
                        lastModifiedHeader = (List) headers.get("Last-Modified");
                    } else {
                        lastModifiedHeader = null;
                    }
                    String lastModified = lastModifiedHeader != null && !lastModifiedHeader.isEmpty() ? (String) lastModifiedHeader.get(0) : null;
                    SettingsHandler.INSTANCE.get().refreshSettings();
                    String eTag;
                    if (getUploadHelper().getBooleanFlag(null, ConfigDefaults.etagEnabled)) {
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
                    // 404 and 304 bring no new body. An empty config is stored only when none is
                    // cached yet, so a 304 keeps the existing config.
                    if (statusCode != 404 && statusCode != 304) {
                        RemoteConfigStore configStore = this.configCache;
                        checkComponent(configStore);
                        configStore.storeRemoteConfig(appId, lastModified, eTag, content);
                    } else {
                        RemoteConfigStore configStore = this.configCache;
                        checkComponent(configStore);
                        if (configStore.getParsedConfig(appId) == null) {
                            RemoteConfigStore configStore1 = this.configCache;
                            checkComponent(configStore1);
                            configStore1.storeRemoteConfig(appId, null, null, null);
                        }
                    }
                    ((DefaultClock) getTimeProvider()).getClass();
                    appMetadata.setPriority(System.currentTimeMillis());
                    EventDatabase eventDatabase2 = database;
                    checkComponent(eventDatabase2);
                    eventDatabase2.updateAppMetadata(appMetadata);
                    if (statusCode == 404) {
                        getDatabase().warnLogger.logMessage("Config not found. Using empty config. appId", appId);
                    } else {
                        getDatabase().verboseLogger.logWithExtras(statusCode, responseSize, "Successfully fetched config. Got network response. code, size");
                    }
                    EventHelper helper = eventDeliverer;
                    checkComponent(helper);
                    // Uploads right away only when connected and events are pending; otherwise the
                    // upload is scheduled.
                    if (helper.isConnected() && hasPendingUploads()) {
                        upload();
                    } else {
                        scheduleUpload();
                    }
                }
                EventDatabase eventDatabase2 = database;
                checkComponent(eventDatabase2);
                eventDatabase2.setTransactionSuccessful();
            } finally {
                EventDatabase eventDatabase1 = database;
                checkComponent(eventDatabase1);
                eventDatabase1.endTransaction();
            }
        } finally {
            // Runs even when the transaction throws, so the fetching flag is always cleared and
            // services are always stopped.
            this.fetching = false;
            this.stopServices();
        }
    }
}
