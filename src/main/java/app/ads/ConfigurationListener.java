/*
 * Holds one ConfigurationWrapper, set at construction and never replaced.
 */
package app.ads;

public final class ConfigurationListener {
    public final ConfigurationWrapper configuration;

    public ConfigurationListener(ConfigurationWrapper configuration) {
        this.configuration = configuration;
    }
}
