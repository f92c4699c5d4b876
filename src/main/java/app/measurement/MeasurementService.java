package app.measurement;

import android.os.Bundle;
import android.os.IInterface;

import java.util.List;

/**
 * Android binder interface; each call is a remote call to the measurement service. Most calls take
 * the caller's AppRegistration to identify the app.
 */
public interface MeasurementService extends IInterface {
    void logEvent(Invocation params, AppRegistration eventData);
    void clearData(AppRegistration eventData);
    void addListener(ConditionalPropertyParcel property, AppRegistration eventData);
    List getConditionalProperties(String name, String origin, String packageName);
    List getUserProperties(String name, String origin, String packageName, boolean includeSystem);
    void endSession(AppRegistration eventData);
    void startSession(AppRegistration eventData);
    void logBundle(Bundle bundle, AppRegistration eventData);
    void setUserProperty(ConsentState userProperty, AppRegistration eventData);
    void recordEvent(long timestamp, String origin, String packageName, String bundle);
    /**
     * Returns the invocation as the bytes of an upload batch for the named app.
     */
    byte[] exportData(Invocation params, String appId);
    List queryUserProperties(String origin, String packageName, boolean includeSystem, AppRegistration eventData);
    void fetchConfig(AppRegistration eventData);
    List queryEvents(String origin, String eventName, AppRegistration eventData);
    String getAppInstanceId(AppRegistration eventData);
}
