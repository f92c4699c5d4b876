package app.measurement;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered on the Application by the core; tells the host about the app's activities.
 */
public final class ActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    public final MeasurementHost host;

    public ActivityLifecycleCallback(MeasurementHost host) {
        this.host = host;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
