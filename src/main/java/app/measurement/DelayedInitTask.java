/*
 * Deferred Runnable that flushes a screen record through its ScreenTracker and clears the
 * tracker's last logged screen. It then queues a service call with code 5 on the connection
 * manager.
 */
package app.measurement;

import app.ads.ServiceCallTask;

public final class DelayedInitTask implements Runnable {
    public final long delayMillis;
    public final ScreenTracker owner;
    public final ScreenRecord event;

    public DelayedInitTask(ScreenTracker screenTracker, ScreenRecord screenRecord, long delayMillis) {
        this.owner = screenTracker;
        this.event = screenRecord;
        this.delayMillis = delayMillis;
    }

    @Override
    public final void run() {
        ScreenTracker owner = this.owner;
        owner.flushScreen(this.event, false, this.delayMillis);
        owner.lastLoggedScreen = null;

        // flush runs first, then checkInitialized throws if the manager is not initialized, before
        // the call is executed.
        ConnectionManager connectionManager = owner.core.getConnectionManager();
        connectionManager.flush();
        connectionManager.checkInitialized();
        connectionManager.execute(new ServiceCallTask(connectionManager, null, 5));
    }
}
