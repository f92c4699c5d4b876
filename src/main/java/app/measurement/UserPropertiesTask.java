/*
 * Queries the bound service for user properties and turns the returned list into a bundle through
 * the event sender. The callback is answered in finally, so it always receives a bundle. The
 * bundle is full on success and empty when no service is bound or the list is null. It may be
 * partial if converting a property throws.
 */
package app.measurement;

import android.os.Bundle;

import java.util.List;

import app.measurement2.ResultCallback;

/**
 * Asks the bound service for this app's user properties and answers the callback with a bundle of
 * name -> value (empty when the service could not be asked).
 */
public final class UserPropertiesTask implements Runnable {
    public final ConnectionManager owner;
    public final String prefix;
    public final String origin;
    public final AppRegistration registration;
    public final boolean includeInternal;
    public final ResultCallback callback;

    public UserPropertiesTask(ConnectionManager owner, String prefix, String origin, AppRegistration registration, boolean includeInternal, ResultCallback callback) {
        this.owner = owner;
        this.prefix = prefix;
        this.origin = origin;
        this.registration = registration;
        this.includeInternal = includeInternal;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Bundle bundle = new Bundle();
        try {
            MeasurementService service = this.owner.boundService;
            if (service == null) {
                this.owner.core.getLogger().errorLogger.logSimple("Failed to get user properties; not connected to service");
                return;
            }
            // The service takes origin before prefix, the reverse of this task's constructor
            // order.
            List properties = service.queryUserProperties(this.origin, this.prefix, this.includeInternal, this.registration);
            for (int i = 0; properties != null && i < properties.size(); i++) {
                ConsentState property = (ConsentState) properties.get(i);
                this.owner.core.getEventSender().addBundleParam(bundle, property.name, property.getValue());
            }
            // Reported only after a successful query, not on the early return or after a failure.
            this.owner.onServiceCallDone();
        } catch (RuntimeException e) {
            this.owner.core.getLogger().errorLogger.logMessage("Failed to get user properties", e);
        } finally {
            this.callback.setResult(bundle);
        }
    }
}
