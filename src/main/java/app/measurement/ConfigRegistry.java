package app.measurement;

import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the configuration: the app's manifest meta-data and the configuration keys, each for all
 * apps or, through helper, for one app.
 */
public final class ConfigRegistry extends AppComponent {
    /**
     * Null until set. While it is null, every key reads its all-app value and sampling stays off.
     */
    public ConfigValueProvider helper;

    public ConfigRegistry(MeasurementCore core) {
        super(core);
    }

    /** The manifest meta-data value of a boolean key, or null when the manifest has none. */
    public final Boolean getBooleanFlag(String metaDataKey) {
        Bundle metaData;
        try {
            // The meta-data is read again on every call; nothing is cached.
            metaData = core.appContext.getPackageManager()
                    .getApplicationInfo(core.appContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package reads the same as a missing key: no manifest value.
            core.getLogger().errorLogger.logMessage("Failed to load metadata: Package name not found", e);
            return null;
        }
        if (metaData == null || !metaData.containsKey(metaDataKey)) {
            return null;
        }
        // A key present with a non-boolean value reads as false.
        return metaData.getBoolean(metaDataKey);
    }

    /** The manifest deactivates measurement for good. */
    public final boolean isDisabled() {
        return Boolean.TRUE.equals(getBooleanFlag("firebase_analytics_collection_deactivated"));
    }

    /** The manifest allows network use without the measurement receiver and service. */
    public final boolean hasNetworkOverride() {
        return Boolean.TRUE.equals(getBooleanFlag("measurement_network_override"));
    }

    /** The app's own value of the key when it has one, else the key's value for all apps. */
    public final Object getValue(String appId, ConfigKey key) {
        // Without an app id or a provider, no per-app value is asked for.
        if (appId == null || helper == null) {
            return key.get(null);
        }
        return key.parse(helper.getStringProperty(appId, key.name));
    }

    public final long getLong(String appId, ConfigKey key) {
        // These casts hold only when the key's default has the matching type; otherwise they throw
        // ClassCastException.
        return ((Long) getValue(appId, key)).longValue();
    }

    public final int getInt(String appId, ConfigKey key) {
        return ((Integer) getValue(appId, key)).intValue();
    }

    public final boolean check(String appId, ConfigKey key) {
        return ((Boolean) getValue(appId, key)).booleanValue();
    }

    /** Screen views are logged for the app's activities unless the manifest turns that off. */
    public final boolean isAutomaticScreenReportingEnabled() {
        // Only an explicit false turns reporting off. No value, or a failed read, leaves it on.
        return !Boolean.FALSE.equals(getBooleanFlag("google_analytics_automatic_screen_reporting_enabled"));
    }

    /** Keys are read when used; nothing to load ahead. */
    public final void ensureLoaded() {
    }

    /** A system property ("" when unset), such as debug.firebase.analytics.app. */
    public final String getProperty(String key) {
        try {
            // SystemProperties is not in the public SDK, so it is reached by reflection.
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class)
                    .invoke(null, key, "");
        } catch (ReflectiveOperationException e) {
            // Any reflection failure reads as an unset property.
            core.getLogger().errorLogger.logMessage("Could not read system property", key);
            return "";
        }
    }

    /** The app's remote config turns on event sampling ("measurement.event_sampling_enabled" = "1"). */
    public final boolean isSamplingEnabled(String appId) {
        // Only the exact text "1" turns sampling on; any other value or null leaves it off.
        return helper != null && "1".equals(helper.getStringProperty(appId, "measurement.event_sampling_enabled"));
    }
}
