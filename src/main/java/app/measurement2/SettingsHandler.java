/*
 * Contract for settings that can report validity and be reset.
 */
package app.measurement2;

public interface SettingsHandler {
    boolean isValid();

    void reset();
}
