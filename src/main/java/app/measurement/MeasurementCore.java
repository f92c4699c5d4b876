/*
 * Builds and holds the single process-wide measurement core that every helper component receives
 * as its owner. The constructor copies settings, reads optional boolean extras, and replaces the
 * shared flag source when the application context differs. It then creates and initializes the
 * helpers one by one, registers an activity lifecycle callback and posts a startup task to the
 * worker. Getters reject components that are null or, for most, not yet initialized; appIdentity,
 * configHelper, connectionManager and loggerHelper are not assigned in the constructor.
 * getCollectionState and hasNetworkAccess combine config, flags and permissions into the enabled
 * and network-allowed answers.
 */
package app.measurement;

import android.app.Application;
import android.content.Context;
import android.os.BaseBundle;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicInteger;

import org.checkerframework.dataflow.qual.Pure;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

import app.ads.FlagMapSupplier;
import app.ads.FinishStartupTask;
import common.Preconditions;
import app.clock.Clock;
import app.clock.DefaultClock;
import app.measurement2.ContentObserverHolder;
import app.measurement2.ContentProviderFlagMap;
import app.measurement2.FlagContext;
import app.measurement2.FlagOverrides;
import app.measurement2.FlagSource;
import app.measurement2.InitParams;
import app.platform.PlatformInfo;
import app.shared.Sentinel;
import app.support.ConsentBackend;

public final class MeasurementCore implements Environment {
    /**
     * Volatile, so the double-checked locking in initialize sees a fully published instance from
     * any thread.
     */
    public static volatile MeasurementCore instance;
    /**
     * Elapsed-realtime millis of the last network evaluation; 0 means none yet, which forces
     * hasNetworkAccess to evaluate.
     */
    public long lastNetworkCheck;
    public ConnectionManager connectionManager;
    public int pendingCount;
    /**
     * Null until hasNetworkAccess first evaluates; a true value is then kept for good, a false one
     * only for about a second.
     */
    public Boolean cachedNetworkAllowed;
    public LogHelper loggerHelper;
    public ConfigHelper configHelper;
    public AppIdentity appIdentity;
    /**
     * Set false here; hasNetworkAccess throws IllegalStateException while it stays false.
     */
    public boolean initialized;
    /**
     * Raised atomically by incrementActiveCount, so concurrent callers never lose an increment.
     */
    public final AtomicInteger activeCount;
    /**
     * Also stored in the static SharedState.sentinel; getSettings returns this same object.
     */
    public final Sentinel appIdHolder;
    public final Context appContext;
    public final String appId;
    public final String appVersion;
    public final String appName;
    public final boolean isDebuggable;
    /**
     * Volatile because initialize may overwrite it on later calls after the instance exists; null
     * means no default, so getCollectionState falls through to 0.
     */
    public volatile Boolean dataCollectionDefault;
    public final String installerId;
    /**
     * Starts true; when false, getCollectionState reports code 8 regardless of the sources checked
     * after it.
     */
    public volatile boolean collectionAllowed;
    /**
     * Set only when the init extras hold a Boolean under measurementEnabled; otherwise stays null
     * and getCollectionState skips it.
     */
    public Boolean measurementEnabledFlag;
    /**
     * Set the same way from measurementDeactivated; a true value makes getCollectionState return 2
     * before preference or config checks.
     */
    public Boolean measurementDeactivatedFlag;
    public final DefaultClock clock;
    public final long startTimeMillis;
    public final ConfigRegistry configRegistry;
    public final PreferenceStore preferenceStore;
    public final MeasurementLogger logger;
    public final EventSender eventSender;
    public final ConsentHelper consentHelper;
    public final CoreComponent customComponent;
    public final StorageHelper storageHelper;
    public final MeasurementHost host;
    public final ForegroundTracker foregroundTracker;
    public final UploadHelper uploadHelper;
    public final TaskExecutor taskExecutor;
    public final ScreenTracker screenTracker;

    public MeasurementCore(MeasurementSettings settings) {
        // Becomes true when there are no init params or their endTime is 0, which decides below
        // whether the lifecycle callback is registered.
        boolean registerCallbacks = false;
        this.initialized = false;
        this.activeCount = new AtomicInteger(0);
        Context context = settings.context;
        this.appIdHolder = new Sentinel(null);
        SharedState.sentinel = this.appIdHolder;
        this.appContext = context;
        this.appId = settings.appId;
        this.appVersion = settings.appVersion;
        this.appName = settings.appName;
        this.isDebuggable = settings.isDebuggable;
        this.dataCollectionDefault = settings.dataCollectionDefault;
        this.installerId = settings.installerId;
        this.collectionAllowed = true;
        InitParams initParams = settings.initParams;
        if (initParams != null) {
            BaseBundle extras = initParams.extras;
            if (extras != null) {
                Object measurementEnabled = extras.get("measurementEnabled");
                // Values of any other type, such as a string, are ignored and the flag stays null.
                if (measurementEnabled instanceof Boolean) {
                    this.measurementEnabledFlag = (Boolean) measurementEnabled;
                }
                Object measurementDeactivated = initParams.extras.get("measurementDeactivated");
                if (measurementDeactivated instanceof Boolean) {
                    this.measurementDeactivatedFlag = (Boolean) measurementDeactivated;
                }
            }
        }
        // Sets up the shared flag source, rebuilding it when the application context has changed
        if (FlagContext.current == null || FlagContext.current.context != this.appContext.getApplicationContext()) {
            // The outer check skips the lock on the common path; the condition is tested again
            // under the lock because another thread may have replaced the source meanwhile.
            Object lock = FlagContext.LOCK;
            synchronized (lock) {
                if (FlagContext.current == null || FlagContext.current.context != this.appContext.getApplicationContext()) {
                    // Reacquiring the same monitor is reentrant, so this nested block adds no
                    // blocking.
                    synchronized (lock) {
                        FlagSource currentSource = FlagContext.current;
                        Context applicationContext = this.appContext.getApplicationContext();
                        // getApplicationContext can return null, in which case the core's own
                        // context becomes the key of the new source.
                        if (applicationContext == null) {
                            applicationContext = this.appContext;
                        }
                        if (currentSource == null || currentSource.context != applicationContext) {
                            // Before swapping sources, the cached content-provider flag maps and
                            // overrides are cleared and any observer of the old holder is
                            // unregistered and the holder dropped, so nothing tied to the old
                            // context keeps supplying values.
                            ContentProviderFlagMap.clearRegistry();
                            FlagOverrides.reset();
                            synchronized (ContentObserverHolder.class) {
                                ContentObserverHolder holder = ContentObserverHolder.instance;
                                if (holder != null) {
                                    Context holderContext = holder.context;
                                    if (holderContext != null && holder.observer != null) {
                                        holderContext.getContentResolver().unregisterContentObserver(ContentObserverHolder.instance.observer);
                                    }
                                }
                                ContentObserverHolder.instance = null;
                            }
                            // Memoized, so the flag map for the new context is built once on first
                            // get and then reused.
                            Supplier lazyValue = Suppliers.memoize(new FlagMapSupplier(8, applicationContext));
                            FlagContext.current = new FlagSource(applicationContext, lazyValue);
                            // Counts each replacement of the shared source.
                            FlagContext.generation.incrementAndGet();
                        }
                    }
                }
            }
        }
        this.clock = DefaultClock.INSTANCE;
        Long startTime = settings.startTimeMillis;
        // A null start time in settings falls back to the current wall-clock time.
        this.startTimeMillis = startTime != null ? startTime.longValue() : System.currentTimeMillis();
        // Components are built in this fixed order, each receiving this core and initialized
        // before its field is set; getHost and getLogger below need host and logger already
        // assigned, or checkHelper would throw.
        this.configRegistry = new ConfigRegistry(this);
        PreferenceStore preferenceStore = new PreferenceStore(this);
        preferenceStore.initialize();
        this.preferenceStore = preferenceStore;
        MeasurementLogger logger = new MeasurementLogger(this);
        logger.initialize();
        this.logger = logger;
        EventSender eventSender = new EventSender(this);
        eventSender.initialize();
        this.eventSender = eventSender;
        ConsentBackend consentBackend = new ConsentBackend(this);
        // The consent helper wraps its backend and, like configRegistry and customComponent, gets
        // no initialize call.
        this.consentHelper = new ConsentHelper(consentBackend);
        this.customComponent = new CoreComponent(this);
        StorageHelper storageHelper = new StorageHelper(this);
        storageHelper.initialize();
        this.storageHelper = storageHelper;
        MeasurementHost host = new MeasurementHost(this);
        host.initialize();
        this.host = host;
        ForegroundTracker foregroundTracker = new ForegroundTracker(this);
        foregroundTracker.initialize();
        this.foregroundTracker = foregroundTracker;
        ScreenTracker screenTracker = new ScreenTracker(this);
        screenTracker.initialize();
        this.screenTracker = screenTracker;
        UploadHelper uploadHelper = new UploadHelper(this);
        uploadHelper.initialize();
        this.uploadHelper = uploadHelper;
        TaskExecutor taskExecutor = new TaskExecutor(this);
        taskExecutor.initialize();
        this.taskExecutor = taskExecutor;
        InitParams params = settings.initParams;
        // Example: no params, or params with endTime 0, register the callback; params with endTime
        // 5000 only make sure the callback object exists.
        if (params == null || params.endTime == 0L) {
            registerCallbacks = true;
        }
        if (this.appContext.getApplicationContext() instanceof Application) {
            MeasurementHost k_helper = getHost();
            if (k_helper.core.appContext.getApplicationContext() instanceof Application) {
                Application application = (Application) k_helper.core.appContext.getApplicationContext();
                // The callback object is created once per host and reused on later constructions.
                if (k_helper.activityCallback == null) {
                    k_helper.activityCallback = new ActivityLifecycleCallback(k_helper);
                }
                if (registerCallbacks) {
                    // Unregistering first keeps the same callback from being registered twice if
                    // it was already present.
                    application.unregisterActivityLifecycleCallbacks(k_helper.activityCallback);
                    application.registerActivityLifecycleCallbacks(k_helper.activityCallback);
                    k_helper.core.getLogger().verboseLogger.logSimple("Registered activity lifecycle callback");
                }
            }
        } else {
            // Without an Application no lifecycle callback is attached, but construction still
            // completes.
            getLogger().warnLogger.logSimple("Application context is not an Application");
        }
        // The remaining startup work runs on the worker thread with the same settings, not inline
        // here.
        this.taskExecutor.postToWorker(new FinishStartupTask(this, settings, 4));
    }

    /**
     * Used for ScreenTracker; throws when the component is missing or its initialized flag is
     * false, naming its class in the message.
     */
    public static final void checkComponent(InitializableComponent component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
        if (!component.initialized) {
            throw new IllegalStateException("Component not initialized: ".concat(String.valueOf(component.getClass())));
        }
    }

    /**
     * Same checks as checkComponent for helper types; every getter that calls it fails until the
     * helper is both assigned and initialized.
     */
    public static final void checkHelper(InitializableHelper helper) {
        if (helper == null) {
            throw new IllegalStateException("Component not created");
        }
        if (!helper.initialized) {
            throw new IllegalStateException("Component not initialized: ".concat(String.valueOf(helper.getClass())));
        }
    }

    // The result is cached; a negative result is evaluated again after one second.
    public final boolean hasNetworkAccess() {
        // Before the core is marked initialized, any call fails instead of returning a cached or
        // computed answer.
        if (!this.initialized) {
            throw new IllegalStateException("AppMeasurement is not initialized");
        }
        getTaskExecutor().flush();
        Boolean cached = this.cachedNetworkAllowed;
        // A recorded check time of 0 counts as no cache, so the value is evaluated even if a
        // result is stored.
        if (cached != null && this.lastNetworkCheck != 0L) {
            if (cached) {
                return this.cachedNetworkAllowed;
            }
            this.clock.getClass();
            // Example: a false result recorded at 5000 ms is returned again at 5800 ms (gap 800),
            // but at 6200 ms (gap 1200) permissions and app ids are evaluated again.
            if (Math.abs(SystemClock.elapsedRealtime() - this.lastNetworkCheck) <= 1000L) {
                return this.cachedNetworkAllowed;
            }
        }
        this.clock.getClass();
        // The timestamp is taken before evaluating, so the one-second window counts from the start
        // of this check.
        this.lastNetworkCheck = SystemClock.elapsedRealtime();
        boolean hasInternet = getEventSender().hasPermission("android.permission.INTERNET");
        boolean allowed = false;
        // Requires INTERNET and ACCESS_NETWORK_STATE, plus either a supported platform, a config
        // override, or both the receiver and the service being available.
        this.cachedNetworkAllowed = hasInternet && getEventSender().hasPermission("android.permission.ACCESS_NETWORK_STATE")
                && (PlatformInfo.forContext(this.appContext).isSupported() || this.configRegistry.hasNetworkOverride()
                || EventSender.isReceiverAvailable(this.appContext) && EventSender.isServiceAvailable(this.appContext));
        // A positive result must also pass the app id check: it stays true if the ids are valid,
        // otherwise only if a non-empty secondary app id exists; getAppIdentity throws if the
        // identity is not created and initialized.
        if (this.cachedNetworkAllowed) {
            EventSender sender = getEventSender();
            String currentAppId = getAppIdentity().getAppId();
            AppIdentity metadata = getAppIdentity();
            metadata.checkInitialized();
            if (!sender.hasValidAppIds(currentAppId, metadata.secondaryAppId)) {
                AppIdentity metadata2 = getAppIdentity();
                metadata2.checkInitialized();
                if (!TextUtils.isEmpty(metadata2.secondaryAppId)) {
                    allowed = true;
                }
            } else {
                allowed = true;
            }
            this.cachedNetworkAllowed = allowed;
        }
        return this.cachedNetworkAllowed;
    }

    /**
     * Returns the single instance and creates it on first use. If the params lack an origin or
     * token, they are rebuilt with origin, token and the last field (source) set to null.
     */
    public static MeasurementCore initialize(Context context, InitParams initParams, Long startTimeMillis) {
        // Params missing origin or token are rebuilt keeping startTime, endTime, success, name and
        // extras; complete params pass through as given.
        if (initParams != null && (initParams.origin == null || initParams.token == null)) {
            initParams = new InitParams(initParams.startTime, initParams.endTime, initParams.success, initParams.name, null, null, initParams.extras, null);
        }
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(context.getApplicationContext());
        // Double-checked locking: the first caller builds the core, and later callers skip the
        // lock once instance is set.
        if (instance == null) {
            synchronized (MeasurementCore.class) {
                if (instance == null) {
                    MeasurementSettings measurementSettings = new MeasurementSettings(context, initParams, startTimeMillis);
                    instance = new MeasurementCore(measurementSettings);
                }
            }
        } else if (initParams != null) {
            BaseBundle extras = initParams.extras;
            if (extras != null && extras.containsKey("dataCollectionDefaultEnabled")) {
                Preconditions.checkNotNull(instance);
                instance.dataCollectionDefault = initParams.extras.getBoolean("dataCollectionDefaultEnabled");
            }
        }
        Preconditions.checkNotNull(instance);
        return instance;
    }

    @Pure
    public final ConfigRegistry getConfigRegistry() {
        return this.configRegistry;
    }

    @Pure
    public final CoreComponent getCustomComponent() {
        // Only checks that the field is assigned; there is no initialized check for this
        // component.
        CoreComponent component = this.customComponent;
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
        return component;
    }

    public final boolean isCollectionEnabled() {
        // True exactly when getCollectionState returns 0.
        return getCollectionState() == 0;
    }

    @Override
    @Pure
    public final Sentinel getSettings() {
        return this.appIdHolder;
    }

    @Pure
    public final ConsentHelper getConsentHelper() {
        return this.consentHelper;
    }

    @Pure
    public final PreferenceStore getPreferenceStore() {
        // Like getEventSender and getCustomComponent, only null is rejected; the initialized flag
        // is not checked.
        PreferenceStore preferenceStore = this.preferenceStore;
        if (preferenceStore == null) {
            throw new IllegalStateException("Component not created");
        }
        return preferenceStore;
    }

    @Pure
    public final AppIdentity getAppIdentity() {
        checkHelper(this.appIdentity);
        return this.appIdentity;
    }

    @Override
    @Pure
    public final TaskExecutor getTaskExecutor() {
        checkHelper(this.taskExecutor);
        return this.taskExecutor;
    }

    @Pure
    public final LogHelper getDiagnosticsHelper() {
        // loggerHelper is not assigned in the constructor, so this throws until another component
        // sets it.
        if (this.loggerHelper == null) {
            throw new IllegalStateException("Component not created");
        }
        return this.loggerHelper;
    }

    @Pure
    public final MeasurementHost getHost() {
        checkHelper(this.host);
        return this.host;
    }

    @Pure
    public final EventSender getEventSender() {
        EventSender eventSender = this.eventSender;
        if (eventSender == null) {
            throw new IllegalStateException("Component not created");
        }
        return eventSender;
    }

    // Returns 0 when collection is enabled, otherwise a code for the reason it is disabled.
    public final int getCollectionState() {
        getTaskExecutor().flush();
        // Sources are checked in priority order and the first decisive one wins: config disabled
        // 1, deactivated flag 2, collection disallowed 8, stored preference 0 or 3, config flag 0
        // or 4, measurementEnabled 0 or 5, data collection default 0 or 7.
        if (this.configRegistry.isDisabled()) {
            return 1;
        }
        Boolean deactivated = this.measurementDeactivatedFlag;
        if (deactivated != null && deactivated) {
            return 2;
        }
        getTaskExecutor().flush();
        if (!this.collectionAllowed) {
            return 8;
        }
        // Example: with no stored preference, collectionAllowed true and a config flag of false,
        // the result is 4 even when measurementEnabled is true.
        Boolean flag = getPreferenceStore().getFlag();
        if (flag != null) {
            if (flag) {
                return 0;
            }
            return 3;
        }
        ConfigRegistry config = this.configRegistry;
        Sentinel sentinel = config.core.appIdHolder;
        Boolean collectionFlag = config.getBooleanFlag("firebase_analytics_collection_enabled");
        if (collectionFlag != null) {
            if (collectionFlag) {
                return 0;
            }
            return 4;
        }
        Boolean enabled = this.measurementEnabledFlag;
        if (enabled != null) {
            if (enabled) {
                return 0;
            }
            return 5;
        }
        if (this.dataCollectionDefault != null) {
            if (this.dataCollectionDefault) {
                return 0;
            }
            return 7;
        }
        // With every source unset, collection counts as enabled.
        return 0;
    }

    @Override
    @Pure
    public final MeasurementLogger getLogger() {
        checkHelper(this.logger);
        return this.logger;
    }

    public final void incrementActiveCount() {
        this.activeCount.incrementAndGet();
    }

    @Pure
    public final ConfigHelper getConfigHelper() {
        checkHelper(this.configHelper);
        return this.configHelper;
    }

    @Override
    @Pure
    public final Clock getTimeProvider() {
        return this.clock;
    }

    @Pure
    public final ConnectionManager getConnectionManager() {
        checkHelper(this.connectionManager);
        return this.connectionManager;
    }

    @Override
    @Pure
    public final Context getContext() {
        return this.appContext;
    }

    @Pure
    public final StorageHelper getStorageHelper() {
        checkHelper(this.storageHelper);
        return this.storageHelper;
    }

    @Pure
    public final ScreenTracker getScreenTracker() {
        // The only getter here that checks through checkComponent rather than checkHelper.
        checkComponent(this.screenTracker);
        return this.screenTracker;
    }

    @Pure
    public final ForegroundTracker getForegroundTracker() {
        checkHelper(this.foregroundTracker);
        return this.foregroundTracker;
    }

    // Members the measurement service's handler calls.
    public final PendingEvent pendingEvent = new PendingEvent();
}
