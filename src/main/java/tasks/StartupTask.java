/*
 * Builds the measurement handler's parts in a fixed order, each created and initialized before it
 * is stored on the handler. It then lets the handler set up storage and schedule uploads.
 */
package tasks;

import app.measurement.AdIdStore;
import app.measurement.AnalyticsEventHandler;
import app.measurement.EventDatabase;
import app.measurement.HandlerSetup;
import app.measurement.NetworkBroadcastReceiver;
import app.measurement.PlayStoreCheck;
import app.measurement.SessionManager;
import app.measurement.TaskScheduler;

/**
 * The measurement service handler's start-up (kind 4), run on the worker: creates its storage and
 * the parts it works with, marks it initialized, takes the storage lock and schedules any
 * pending upload.
 */
public final class StartupTask implements Runnable {
    public final AnalyticsEventHandler handler;
    public final int kind;
    public final HandlerSetup setup;

    public StartupTask(AnalyticsEventHandler handler, int kind, HandlerSetup setup) {
        this.handler = handler;
        this.kind = kind;
        this.setup = setup;
    }

    @Override
    public final void run() {
        // Tasks already queued on the executor are flushed and the consent states dropped before
        // any new part exists.
        handler.getTaskExecutor().flush();
        handler.consentStates.clear();
        // Each part is initialized before it is assigned, so no field set here ever points to a
        // part that has not been initialized.
        EventDatabase database = new EventDatabase(handler);
        database.initialize();
        handler.database = database;
        handler.adIdProvider = new AdIdStore(handler);
        TaskScheduler scheduler = new TaskScheduler(handler);
        scheduler.initialize();
        handler.scheduler = scheduler;
        handler.batchState = new PlayStoreCheck(handler);
        SessionManager audiences = new SessionManager(handler);
        audiences.initialize();
        handler.audienceContext = audiences;
        handler.networkReceiver = new NetworkBroadcastReceiver(handler);
        handler.eventDeliverer.initialize();
        // Set only after every part above is in place and before initializeStorage and
        // scheduleUpload, so those two run with the flag already true.
        handler.initialized = true;
        handler.initializeStorage();
        handler.scheduleUpload();
    }
}
