/*
 * Contract for reading a single boolean flag value.
 */
package app.measurement2;

public interface BooleanFlag {
    boolean get();
}
