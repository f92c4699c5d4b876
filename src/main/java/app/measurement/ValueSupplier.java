package app.measurement;

/**
 * Supplies one configuration value; a ConfigKey reads its current value through one of these.
 */
public interface ValueSupplier {
    /**
     * Each call supplies the value at that moment, so two reads may differ.
     */
    Object get();
}
