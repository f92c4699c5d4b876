/*
 * Declares a single method, createEventSet, whose result is an untyped Object.
 */
package construction;

public interface Describable {
    Object createEventSet();
}
