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
        AnalyticsEventHandler h = handler;
        h.getTaskExecutor().flush();
        h.consentStates.clear();
        EventDatabase database = new EventDatabase(h);
        database.initialize();
        h.database = database;
        h.adIdProvider = new AdIdStore(h);
        TaskScheduler scheduler = new TaskScheduler(h);
        scheduler.initialize();
        h.scheduler = scheduler;
        h.batchState = new PlayStoreCheck(h);
        SessionManager audiences = new SessionManager(h);
        audiences.initialize();
        h.audienceContext = audiences;
        h.networkReceiver = new NetworkBroadcastReceiver(h);
        h.eventDeliverer.initialize();
        h.initialized = true;
        h.initializeStorage();
        h.scheduleUpload();
    }
}
