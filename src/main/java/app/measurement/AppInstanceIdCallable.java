/*
 * Returns the app instance id for one registered app, but only when analytics storage consent is
 * granted both in the handler's stored consent state for that app id and in the consent string
 * carried by the registration. Otherwise it logs a verbose message and yields null. The id comes
 * from app metadata that the handler builds from the same registration.
 */
package app.measurement;

import java.util.concurrent.Callable;

public final class AppInstanceIdCallable
        implements Callable {
    public final AnalyticsEventHandler owner;
    public final AppRegistration event;

    /**
     * @return the app instance id, or null when analytics storage consent is denied
     */
    @Override
    public final Object call() {
        AnalyticsEventHandler handler = this.owner;
        String string = this.event.appId;
        // The app id must be non-null before the consent lookup; a null id throws here instead of
        // reaching getConsentState.
        com.google.android.gms.common.internal.Preconditions.checkNotNull(string);
        ConsentSettings consent =
                handler.getConsentState(string);
        ConsentType type = ConsentType.ANALYTICS_STORAGE;
        String appInstanceId = null;
        // Both checks must pass. A grant in the stored state is not enough if the registration's
        // own consent string denies storage, and the reverse is also true.
        if (consent.isGranted(type) && ConsentSettings.parse(
                this.event.consentSettings).isGranted(type)) {
            appInstanceId = this.owner
                .buildAppMetadata(this.event).getAppInstanceId();
        } else {
            this.owner
                .getLogger().verboseLogger.logSimple(
                        "Analytics storage consent denied. Returning null app instance id");
        }
        return appInstanceId;
    }

    public AppInstanceIdCallable(AnalyticsEventHandler analyticsEventHandler, AppRegistration appRegistration) {
        this.owner = analyticsEventHandler;
        this.event = appRegistration;
    }
}
