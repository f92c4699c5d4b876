package config;

/** The settings of one app's remote config. */
public interface RemoteConfigSource {
    /** The setting's value, or null when the config has none. */
    String getValue(String key);
}
