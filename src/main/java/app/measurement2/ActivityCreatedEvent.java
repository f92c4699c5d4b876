/*
 * Task that passes an activity-creation notice to the analytics service, together with at most the
 * screen-service entry of the saved state.
 */
package app.measurement2;

import android.app.Activity;
import android.os.Bundle;

public final class ActivityCreatedEvent extends AsyncTask {
    public final Activity activity;
    public final ActivityOwner owner;
    public final Bundle savedState;

    public ActivityCreatedEvent(ActivityOwner holder, Bundle bundle, Activity activity) {
        super(holder.holder, true);
        this.owner = holder;
        this.savedState = bundle;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Bundle bundleCopy;
        // With saved state, a fresh Bundle gets the nested screen_service entry only when it holds
        // a Bundle, and every other key is left out; a state with only unrelated keys gives an
        // empty Bundle, not null.
        if (this.savedState != null) {
            bundleCopy = new Bundle();
            if (this.savedState.containsKey("com.google.app_measurement.screen_service")) {
                Object serviceData = this.savedState.get("com.google.app_measurement.screen_service");
                if (serviceData instanceof Bundle) {
                    bundleCopy.putBundle("com.google.app_measurement.screen_service", (Bundle) serviceData);
                }
            }
        } else {
            // Missing saved state is passed on as null rather than as an empty Bundle.
            bundleCopy = null;
        }
        AnalyticsService service = this.owner.holder.analyticsService;
        // Throws if the holder has no analytics service, before the activity is wrapped.
        common.Preconditions.checkNotNull(service);
        service.onActivityCreated(new wrappers.ActivityWrapper<>(this.activity), bundleCopy, this.enabled);
    }
}
