package app.measurement;

import android.os.Bundle;
import android.os.IInterface;

import java.util.List;

/**
 * Android binder interface; each call is a remote call to the measurement service. Most calls take
 * the caller's AppRegistration to identify the app.
 */
public interface MeasurementService extends IInterface {
    void logEvent(Invocation event, AppRegistration registration);
    void clearData(AppRegistration registration);
    void setConditionalProperty(ConditionalPropertyParcel property, AppRegistration registration);
    List getConditionalProperties(String origin, String appId, String prefix);
    List getUserProperties(String origin, String appId, String prefix, boolean includeInternal);
    void endSession(AppRegistration registration);
    void startSession(AppRegistration registration);
    void logBundle(Bundle bundle, AppRegistration registration);
    void setUserProperty(ConsentState property, AppRegistration registration);
    void recordEvent(long screenId, String screenName, String screenClass, String packageName);
    /**
     * Returns the invocation as the bytes of an upload batch for the named app.
     */
    byte[] exportData(Invocation event, String appId);
    List queryUserProperties(String origin, String prefix, boolean includeInternal, AppRegistration registration);
    void fetchConfig(AppRegistration registration);
    List queryConditionalProperties(String origin, String prefix, AppRegistration registration);
    String getAppInstanceId(AppRegistration registration);
}
