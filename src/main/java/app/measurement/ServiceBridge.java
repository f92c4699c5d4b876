/*
 * Bridge exposing getters for app identity, token and timestamp, and bundle storing, publishing
 * and sending keyed by name and origin. It also offers list and map queries by origin and name,
 * plus token and key removal.
 */
package app.measurement;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface ServiceBridge {
    void clearToken(String token);

    void storeBundle(Bundle bundle);

    int getCode(String name);

    String getAppId();

    String getAppName();

    String getVersion();

    List listItems(String origin, String name);

    void publishBundle(String name, Bundle params, String origin);

    void removeKey(String key);

    Map queryMap(String origin, String name, boolean includeAll);

    void sendBundle(String name, Bundle params, String origin);

    String getToken();

    long getTimestamp();
}
