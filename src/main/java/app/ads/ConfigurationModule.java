/*
 * An instance source that returns the configuration object it was constructed with, unchanged, on
 * every call.
 */
package app.ads;

public final class ConfigurationModule implements InstanceSource {
    public final Object configuration;

    public ConfigurationModule(Object configuration) {
        this.configuration = configuration;
    }

    public final Object getConfiguration() {
        return this.configuration;
    }
}
