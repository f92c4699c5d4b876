/*
 * A one-method factory whose create returns a plain Object.
 */
package app.measurement;

public interface MapFactory {
    Object create();
}
