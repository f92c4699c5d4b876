package app.measurement;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import app.measurement2.EventCallbackAdapter;
import app.measurement2.EventService;

/**
 * The public measurement API of the app. Each call becomes a small task on the measurement worker,
 * which hands it to the connection manager and so to the measurement service.
 */
public final class MeasurementHost extends InitializableHelper {
    public ActivityLifecycleCallback activityCallback;
    public final AtomicReference cachedAppInstanceId = new AtomicReference();
    public final List eventListeners = new CopyOnWriteArrayList();
    public volatile ConsentSettings consent = ConsentSettings.DEFAULT;
    public volatile boolean waitingForConsent;

    public MeasurementHost(MeasurementCore core) {
        super(core);
    }

    @Override
    public final boolean onInitialize() {
        return false;
    }

    // Logs an app event (origin "app"); its name is checked on the worker.
    public final void logEvent(String origin, String name, Bundle params) {
        // The bundle is copied and the time taken on the caller's thread. Later changes by the
        // caller do not reach the queued event, and the timestamp is the call time, not the run
        // time.
        this.core.getTaskExecutor().postToWorker(new EventTask(this, name, origin, this.core.clock.currentTimeMillis(),
                params == null ? new Bundle() : new Bundle(params), false, false, false));
    }

    // An event of measurement itself (screen views, engagement, sessions): reserved names allowed.
    public final void logEvent(long timestamp, Bundle params, String origin, String name) {
        this.core.getTaskExecutor().postToWorker(new EventTask(this, name, origin, timestamp,
                params == null ? new Bundle() : new Bundle(params), false, true, true));
    }

    public final void logEventInternal(String name, String origin, long timestamp, Bundle params,
            boolean inBackground, boolean isPrivileged, boolean isInternal, String previousEvent) {
        flush();
        checkInitialized();
        // With collection disabled, the event is dropped before the name check, with only a
        // verbose log.
        if (!this.core.isCollectionEnabled()) {
            this.core.getLogger().verboseLogger.logSimple("Event not sent since app measurement is disabled");
            return;
        }
        // Internal events skip the name check, so reserved "_" names get through only this way.
        if (!isInternal && !EventSender.isValidEventName(name)) {
            this.core.getLogger().errorLogger.logMessage("Invalid event name. Event will not be logged", name);
            return;
        }
        Invocation event = new Invocation(name, new BundleHolder(params), origin, timestamp);
        ConnectionManager manager = this.core.getConnectionManager();
        // The event is queued for the service before any listener hears of it.
        manager.execute(new EventUploadTask(manager, manager.buildRegistration(false), false, event));
        // The size is read on each pass, so a listener registered during the loop is called too.
        for (int i = 0; i < this.eventListeners.size(); i++) {
            ((EventService) this.eventListeners.get(i)).onEvent(timestamp, params, name, origin);
        }
    }

    public final void registerEventListener(EventSink listener) {
        // Each call wraps the sink anew, so a sink registered twice is called twice per event.
        this.eventListeners.add(new EventCallbackAdapter(listener));
    }

    // Sets a user property (null value: clear it).
    public final void setUserProperty(String origin, String name, Object value) {
        // The timestamp is taken on the caller's thread, before queuing.
        this.core.getTaskExecutor().postToWorker(new DeferredEventTask(this, origin, name, value, this.core.clock.currentTimeMillis()));
    }

    public final void setPropertyValue(long timestamp, Object value, String origin, String name) {
        flush();
        checkInitialized();
        if (!this.core.isCollectionEnabled()) {
            this.core.getLogger().verboseLogger.logSimple("User property not set since app measurement is disabled");
            return;
        }
        ConnectionManager manager = this.core.getConnectionManager();
        manager.execute(new UserPropertyTask(manager, manager.buildRegistration(false), false,
                new ConsentState(timestamp, value, name, origin)));
    }

    // Sets a conditional user property.
    public final void setConditionalUserProperty(ConditionalPropertyParcel property) {
        this.core.getTaskExecutor().postToWorker(new ConditionalRequest(this, property));
    }

    /** On the worker: the conditional property goes to the service with the app's registration. */
    public static final class ConditionalRequest implements Runnable {
        public final MeasurementHost host;
        public final ConditionalPropertyParcel property;

        public ConditionalRequest(MeasurementHost host, ConditionalPropertyParcel property) {
            this.host = host;
            this.property = property;
        }

        @Override
        public final void run() {
            ConnectionManager manager = this.host.core.getConnectionManager();
            manager.execute(new ConditionalPropertyTask(manager, manager.buildRegistration(false), false, this.property));
        }
    }

    // This app's user properties from origin whose names start with prefix (blocking).
    public final List getUserProperties(String origin, String prefix, boolean includeInternal) {
        AtomicReference result = new AtomicReference();
        // Returns whatever the task stored in result, or null if it stored nothing.
        this.core.getTaskExecutor().waitForResult(result, 5000L, "get user properties",
                new ConnectionTask(this, result, origin, prefix, includeInternal));
        return (List) result.get();
    }

    // This app's conditional user properties (blocking).
    public final List getConditionalUserProperties(String origin, String prefix) {
        AtomicReference result = new AtomicReference();
        this.core.getTaskExecutor().waitForResult(result, 5000L, "get conditional user properties",
                new AppInstanceIdTask(this, result, origin, prefix));
        return (List) result.get();
    }

    // The string setting of this app (blocking).
    public final String getStringSetting() {
        AtomicReference result = new AtomicReference();
        // Waits up to 15 seconds, three times as long as the property queries.
        this.core.getTaskExecutor().waitForResult(result, 15000L, "string setting", new StringResultTask(this, result));
        return (String) result.get();
    }

    // How long the app may stay in the background before its session ends.
    public final void setSessionTimeoutDuration(long millis) {
        this.core.getTaskExecutor().postToWorker(new SessionTimeoutTask(this, millis));
    }

    // Consent from a consent bundle (consent type -> "granted"/"denied"); an app with a
    // google app id uses its developer consent (setConsent) only.
    public final void setConsentFromBundle(Bundle bundle) {
        this.core.getTaskExecutor().postToWorker(new ConsentUpdateTask(this, new Bundle(bundle), this.core.clock.currentTimeMillis()));
    }

    // The developer's consent, same bundle form.
    public final void setConsent(Bundle bundle) {
        applyConsent(bundle, 1, this.core.clock.currentTimeMillis());
    }

    // Any thread: the change is applied in order on the worker; while measurement waits for a
    // grant, the change also ends the wait (it starts again if analytics storage stays denied).
    public final void applyConsent(Bundle bundle, int source, long timestamp) {
        ConsentSettings settings = parseConsent(bundle);
        // previous is read before queuing, so the task sees the consent in force at call time.
        ConsentSettings previous = this.consent;
        // The task chosen depends on the flag as read on the caller's thread.
        if (this.waitingForConsent) {
            this.core.getTaskExecutor().postToWorker(new UploadRetryTask(this, settings, 0L, source, timestamp, false, previous));
        } else {
            this.core.getTaskExecutor().postToWorker(new ConsentChangeTask(this, settings, source, timestamp, false, previous));
        }
    }

    // Consent type name in lower case (e.g. "analytics_storage") -> "granted" or "denied".
    public static ConsentSettings parseConsent(Bundle bundle) {
        // The text is "G1" plus one character per consent type in enum order: '1' for granted, '0'
        // for denied, '-' for absent or any other value. E.g. with two types and only the first
        // granted, this gives "G11-".
        StringBuilder text = new StringBuilder("G1");
        ConsentType[] types = ConsentType.values();
        for (int i = 0; i < types.length; i++) {
            // The keys are the enum names lower-cased under Locale.ROOT, so the device language
            // cannot change them.
            String value = bundle.getString(types[i].name().toLowerCase(java.util.Locale.ROOT));
            text.append("granted".equals(value) ? '1' : "denied".equals(value) ? '0' : '-');
        }
        return ConsentSettings.parse(text.toString());
    }

    // The consent types the change sets replace the current ones.
    public final void beginTask(ConsentSettings settings) {
        flush();
        this.consent = this.consent.merge(settings);
    }

    public final void setWaiting(boolean waiting, long delayMillis) {
        flush();
        this.waitingForConsent = waiting;
    }

    // The service is told the new consent with the app's registration.
    public static void performUpload(MeasurementHost host, ConsentSettings settings, int source, long timestamp, boolean granted, boolean isRetry) {
        host.core.getLogger().verboseLogger.logMessage("Applying consent", host.consent.serialize());
        ConnectionManager manager = host.core.getConnectionManager();
        manager.execute(new EventUploadTask(manager, manager.buildRegistration(false), true, null));
    }

    // While analytics storage is denied, measurement waits for a grant.
    public static void scheduleRetry(MeasurementHost host, ConsentSettings settings, ConsentSettings previous) {
        // Waiting follows the merged current consent, not the settings argument. It stays on while
        // analytics storage is not granted.
        host.waitingForConsent = !host.consent.isGranted(ConsentType.ANALYTICS_STORAGE);
    }
}
