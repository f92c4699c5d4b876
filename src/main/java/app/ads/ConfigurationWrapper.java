/*
 * Wraps one configuration object, fixed at construction.
 */
package app.ads;

public final class ConfigurationWrapper {
    public final Object configuration;

    public ConfigurationWrapper(Object configuration) {
        this.configuration = configuration;
    }
}
