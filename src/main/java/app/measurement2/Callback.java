/*
 * Contract for a parameterless action with no result.
 */
package app.measurement2;

public interface Callback {
    void run();
}
