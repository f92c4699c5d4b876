/*
 * Manages the client's binding to the measurement service, and expects every method to run on the
 * worker thread. Connection posts the binder callbacks there as well. Calls made while unbound go
 * to pendingTasks, start the watchdog and trigger a bind. A successful bind runs onConnected,
 * which registers the app, drains the queue and starts the idle timer. boundService and connecting
 * are the shared state: connect refuses to bind while either is set, and both disconnect paths
 * clear them so the next execute binds again.
 */
package app.measurement;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * The client's connection to the measurement service declared in the manifest. Calls wait in a
 * queue until the service is bound; on connect the app is registered and the queue runs. After a
 * minute of idleness the connection is dropped and made again on the next call.
 */
public final class ConnectionManager extends InitializableHelper {
    /**
     * 60000 ms is one minute without a finished service call.
     */
    public static final long INACTIVITY_DELAY_MS = 60000L;
    public static final long QUEUE_WATCHDOG_MS = 60000L;
    /**
     * The queue holds at most 1000 calls; once full, further calls are dropped and logged.
     */
    public static final int MAX_QUEUE = 1000;
    public static final long LIBRARY_VERSION = 1L;
    /**
     * The same Connection object is used for bindService and unbindService, as Android requires
     * for unbinding.
     */
    public final Connection connection = new Connection(this);
    public final List pendingTasks = new ArrayList();
    public final InactivityDisconnector disconnector;
    public final DelayedTask watchdog;
    public MeasurementService boundService;
    public Boolean serviceUsed;
    public boolean connecting;

    public ConnectionManager(MeasurementCore core) {
        super(core);
        this.disconnector = new InactivityDisconnector(this, core);
        this.watchdog = new DelayedTask(this, core, 0);
    }

    @Override
    public final boolean onInitialize() {
        return false;
    }

    public final boolean isConnected() {
        flush();
        checkInitialized();
        return this.boundService != null;
    }

    public final Boolean isServiceUsed() {
        return this.serviceUsed;
    }

    // Runs the call now when bound; otherwise queues it and connects. Worker thread only.
    public final void execute(Runnable task) {
        flush();
        // isConnected also runs checkInitialized, so execute fails in the same way before
        // initialization.
        if (isConnected()) {
            task.run();
            return;
        }
        // The size is checked before adding, so with 1000 waiting the 1001st call is rejected.
        if (this.pendingTasks.size() >= MAX_QUEUE) {
            this.core.getLogger().errorLogger.logSimple("Discarding data. Max runnable queue size reached");
            return;
        }
        this.pendingTasks.add(task);
        // Started on every enqueue and cancelled in onConnected.
        this.watchdog.start(QUEUE_WATCHDOG_MS);
        connect();
    }

    public final void connect() {
        flush();
        checkInitialized();
        // Prevents a second bindService call while one bind is still pending or the service is
        // already bound.
        if (this.boundService != null || this.connecting) {
            return;
        }
        this.serviceUsed = Boolean.FALSE;
        Context context = this.core.getContext();
        Intent intent = new Intent("com.google.android.gms.measurement.START");
        intent.setComponent(new ComponentName(context, EventSender.SERVICE));
        // bindService returns false when the service cannot be bound. connecting then stays false,
        // so the next execute tries to bind again.
        this.connecting = context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
        if (!this.connecting) {
            this.core.getLogger().errorLogger.logSimple("Unable to bind to the measurement service");
        }
    }

    public final void onConnected(MeasurementService service) {
        flush();
        this.connecting = false;
        this.boundService = service;
        this.watchdog.cancel();
        this.core.getLogger().verboseLogger.logSimple("Connected to the measurement service");
        // Registration runs before the queued calls, so the service knows the app before it
        // receives them.
        registerApp(service, buildRegistration(false));
        // The queue is copied and cleared before running. A task that calls execute then finds
        // boundService set and runs at once instead of being queued again.
        ArrayList tasks = new ArrayList(this.pendingTasks);
        this.pendingTasks.clear();
        for (int i = 0; i < tasks.size(); i++) {
            // A task that throws is logged, and the remaining tasks still run.
            try {
                ((Runnable) tasks.get(i)).run();
            } catch (RuntimeException e) {
                this.core.getLogger().errorLogger.logMessage("Task exception while flushing queue", e);
            }
        }
        onServiceCallDone();
    }

    // The service learns the app (ids, version, consent); the app instance id it answers is kept.
    public final void registerApp(MeasurementService service, AppRegistration registration) {
        try {
            service.startSession(registration);
            // The app instance id from the service is cached on the host. If either call throws,
            // the cache is left unchanged.
            this.core.getHost().cachedAppInstanceId.set(service.getAppInstanceId(registration));
        } catch (RuntimeException e) {
            this.core.getLogger().errorLogger.logMessage("Failed to register the app with the service", e);
        }
    }

    public final void onDisconnected() {
        flush();
        if (this.boundService != null) {
            this.core.getLogger().verboseLogger.logSimple("Disconnected from the measurement service");
        }
        // Clearing connecting as well lets the next connect start a new bind.
        this.boundService = null;
        this.connecting = false;
    }

    public final void disconnect() {
        flush();
        checkInitialized();
        try {
            // unbindService throws when nothing is bound, so the exception is swallowed and
            // disconnect is safe to call in any state.
            this.core.getContext().unbindService(this.connection);
        } catch (IllegalStateException | IllegalArgumentException e) {
        }
        this.boundService = null;
        this.connecting = false;
        // Cancels the idle timer, since the connection is already gone.
        this.disconnector.cancel();
    }

    // After each call: the idle timer starts over.
    public final void onServiceCallDone() {
        flush();
        this.disconnector.start(INACTIVITY_DELAY_MS);
    }

    public final void sendToService(MeasurementService service, Invocation event, AppRegistration registration) {
        flush();
        checkInitialized();
        // A null event means the call only registers the app.
        if (event == null) {
            registerApp(service, registration);
            return;
        }
        try {
            service.logEvent(event, registration);
        } catch (RuntimeException e) {
            this.core.getLogger().errorLogger.logMessage("Failed to send event to the service", e);
        }
    }

    public final void sendToService(MeasurementService service, ConditionalPropertyParcel property, AppRegistration registration) {
        flush();
        checkInitialized();
        // A null property is dropped without any log entry.
        if (property == null) {
            return;
        }
        try {
            service.setConditionalProperty(property, registration);
        } catch (RuntimeException e) {
            this.core.getLogger().errorLogger.logMessage("Failed to send conditional user property to the service", e);
        }
    }

    public final void processUserProperty(MeasurementService service, ConsentState property, AppRegistration registration) {
        flush();
        checkInitialized();
        if (property == null) {
            return;
        }
        try {
            service.setUserProperty(property, registration);
        } catch (RuntimeException e) {
            this.core.getLogger().errorLogger.logMessage("Failed to send user property to the service", e);
        }
    }

    // This app as the service knows it: ids, version, whether it collects, and its consent.
    public final AppRegistration buildRegistration(boolean unused) {
        Context context = this.core.getContext();
        String packageName = context.getPackageName();
        // These fallbacks stay in place when the package lookup fails, giving versionName
        // "unknown" and versionCode Integer.MIN_VALUE.
        String versionName = "unknown";
        long versionCode = Integer.MIN_VALUE;
        String installer = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
            // getLongVersionCode requires API level 28 or higher.
            versionCode = info.getLongVersionCode();
            // The installer package name, which may be null, becomes the registration's appStore
            // field.
            installer = context.getPackageManager().getInstallerPackageName(packageName);
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            this.core.getLogger().errorLogger.logMessage("Error retrieving package info. appId", packageName);
        }
        AppIdentity identity = this.core.getAppIdentity();
        ConsentSettings consent = this.core.getHost().consent;
        // LIBRARY_VERSION fills gmpVersion, AD_STORAGE consent fills adIdCollectionEnabled, and
        // the serialized consent fills consentSettings. devCertHash, timestamp and
        // consentTimestamp are 0, and tag is "".
        return new AppRegistration(packageName, identity.getAppId(), versionName, installer, LIBRARY_VERSION, 0L, null,
                this.core.isCollectionEnabled(), false, versionCode, null, 0L, 0L, 0, consent.isGranted(ConsentType.AD_STORAGE),
                false, identity.secondaryAppId, null, 0L, null, consent.serialize(), "", null, null);
    }

    /** Hands the bound binder to the worker (connect) or its loss (disconnect). */
    public static final class Connection implements ServiceConnection, Runnable {
        public final ConnectionManager owner;
        /**
         * volatile because the binder is written by the ServiceConnection callbacks on the main
         * thread and read in run on the worker.
         */
        public volatile IBinder binder;

        public Connection(ConnectionManager owner) {
            this.owner = owner;
        }

        @Override
        public final void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder is stored before posting, so run always sees the latest value. If a
            // connect and a disconnect are both posted before either runs, both runs see null.
            this.binder = binder;
            this.owner.core.getTaskExecutor().postToWorker(this);
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            this.binder = null;
            this.owner.core.getTaskExecutor().postToWorker(this);
        }

        @Override
        public final void run() {
            IBinder binder = this.binder;
            if (binder == null) {
                this.owner.onDisconnected();
            } else {
                // Each connect wraps the new binder in a fresh proxy.
                this.owner.onConnected(new MeasurementServiceProxy(binder));
            }
        }
    }
}
