/*
 * Four boolean state queries plus an initialisation hook.
 */
package app.measurement2;

public interface FlagSet {
    boolean isActive();

    boolean isEnabled();

    boolean isRequired();

    boolean isSupported();

    void init();
}
