/*
 * Supplies an object for a string key; its type is up to the implementation.
 */
package app.measurement2;

public interface ValueSource {
    Object getValue(String key);
}
