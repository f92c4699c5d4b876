/*
 * Creates three helpers in a fixed order, connection manager, config helper and app identity, then
 * the log helper, and only after all are in place marks the core initialized and logs its
 * collection state. A component count mismatch is reported but never stops start-up.
 */
package app.ads;

import app.measurement.AppIdentity;
import app.measurement.ConfigHelper;
import app.measurement.ConnectionManager;
import app.measurement.LogHelper;
import app.measurement.MeasurementCore;

/**
 * Kind 4: the rest of the measurement core's start-up, on its worker thread. It creates the
 * components that need the worker, checks that every component initialized and marks the core
 * initialized.
 */
public final class FinishStartupTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object settings;

    public FinishStartupTask(Object target, Object settings, int kind) {
        this.kind = kind;
        this.target = target;
        this.settings = settings;
    }

    @Override
    public final void run() {
        MeasurementCore core = (MeasurementCore) target;
        core.getTaskExecutor().flush();
        // Each helper is initialized before it is assigned to the core, so the core's field never
        // refers to one that has not run its initialize.
        ConnectionManager connectionManager = new ConnectionManager(core);
        connectionManager.initialize();
        core.connectionManager = connectionManager;
        ConfigHelper configHelper = new ConfigHelper(core);
        configHelper.initialize();
        core.configHelper = configHelper;
        AppIdentity identity = new AppIdentity(core);
        identity.initialize();
        core.appIdentity = identity;
        core.loggerHelper = new LogHelper(core.getLogger(), 3, false, false);
        // A mismatch between the two counts, say 5 against 4, only logs a warning; the core is
        // still marked initialized below.
        if (core.activeCount.get() != core.pendingCount) {
            core.getLogger().warnLogger.logWithExtras(core.pendingCount, core.activeCount.get(), "Not all components initialized");
        }
        // Set after every helper above is in place and before the start-up message is logged.
        core.initialized = true;
        core.getLogger().infoLogger.logMessage("Start-up finished. Collection state", core.getCollectionState());
    }
}
