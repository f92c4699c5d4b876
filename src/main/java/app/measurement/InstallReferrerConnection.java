/*
 * Binds to the install-referrer service and queries it once on the measurement worker.
 * onServiceConnected stores the binder and posts this object as a task. run then builds the
 * request bundle, asks the proxy for the referrer, logs the answer or the error and unbinds
 * through ConnectionTracker. The binder field is written by the binder callback and read by the
 * worker, so run depends on that callback having set it first.
 */
package app.measurement;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.stats.ConnectionTracker;

import app.measurement2.InstallReferrerProxy;

/**
 * Connection to the Play Store's install-referrer service, bound on an app's first open: asks it
 * once for the app's referrer on the worker, logs what it answers and unbinds.
 */
public final class InstallReferrerConnection implements ServiceConnection, Runnable {
    public final PlayStoreCheck owner;
    public final String packageName;
    public IBinder binder;

    public InstallReferrerConnection(PlayStoreCheck owner, String packageName) {
        this.owner = owner;
        this.packageName = packageName;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // A null binder leaves nothing to query, so no task is posted and this path does not
        // unbind.
        if (service == null) {
            owner.app.getLogger().warnLogger.logSimple("Install Referrer connection returned with null binder");
            return;
        }
        binder = service;
        // The query runs on the worker, not on the callback thread.
        owner.app.getTaskExecutor().postToWorker(this);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        owner.app.getLogger().verboseLogger.logSimple("Install Referrer Service disconnected");
    }

    @Override
    public final void run() {
        Bundle request = new Bundle();
        request.putString("package_name", packageName);
        try {
            Bundle referrer = new InstallReferrerProxy(binder).getInstallReferrer(request);
            owner.app.getLogger().verboseLogger.logMessage("Install Referrer Service answered", referrer);
        } catch (RuntimeException e) {
            owner.app.getLogger().errorLogger.logMessage("Exception retrieving the install referrer", e.getMessage());
        }
        ConnectionTracker.getInstance().unbindService(owner.app.appContext, this);
    }
}
