/*
 * An instance source that keeps the configuration module it was built from, seen only as an
 * InstanceSource.
 */
package app.ads;

public final class ConfigurationListenerProvider implements InstanceSource {
    public final InstanceSource configurationSource;

    public ConfigurationListenerProvider(ConfigurationModule configurationSource) {
        this.configurationSource = configurationSource;
    }
}
