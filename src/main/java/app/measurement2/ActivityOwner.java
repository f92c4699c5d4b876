/*
 * Registers as application lifecycle callbacks and reacts only to activity creation. It forwards
 * the activity and its saved state (null on a first creation) to the holder as an
 * ActivityCreatedEvent. Every other callback is empty.
 */
package app.measurement2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Activity callbacks of an ExecutionContext: a created activity and its saved state are handed to
 * the analytics service.
 */
public final class ActivityOwner implements Application.ActivityLifecycleCallbacks {
    public final ExecutionContext holder;

    public ActivityOwner(ExecutionContext holder) {
        this.holder = holder;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.holder.post(new ActivityCreatedEvent(this, savedInstanceState, activity));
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
