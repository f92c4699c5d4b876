package app.measurement;

/**
 * The per-app configuration values, by app id and key name (null: the app has none).
 */
public interface ConfigValueProvider {
    /**
     * A null result makes ConfigKey fall back to the flag and then the default.
     */
    String getStringProperty(String appId, String key);
}
