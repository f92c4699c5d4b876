package app.measurement;

import android.os.Bundle;
import android.os.IInterface;

import java.util.List;

/**
 * Android binder interface; each call is a remote call to the measurement service. Most calls take
 * the caller's EventParams to identify the app.
 */
public interface MeasurementService extends IInterface {
    void logInvocation(Invocation params, EventParams eventData);
    void clearData(EventParams eventData);
    void addListener(ConditionalPropertyParcel property, EventParams eventData);
    List getConditionalProperties(String name, String origin, String packageName);
    List getUserProperties(String name, String origin, String packageName, boolean includeSystem);
    void endSession(EventParams eventData);
    void startSession(EventParams eventData);
    void logBundle(Bundle bundle, EventParams eventData);
    void setUserProperty(ConsentState userProperty, EventParams eventData);
    void recordEvent(long timestamp, String origin, String packageName, String bundle);
    /**
     * Returns the exported bytes for an invocation using the named algorithm.
     */
    byte[] exportData(Invocation params, String algorithm);
    List queryUserProperties(String origin, String packageName, boolean includeSystem, EventParams eventData);
    void fetchConfig(EventParams eventData);
    List queryEvents(String origin, String eventName, EventParams eventData);
    String getAppInstanceId(EventParams eventData);
}
