/*
 * Declares queries for the done, cancelled and ready states, plus reset.
 */
package app.measurement2;

public interface StateHolder {

    boolean isDone();

    boolean isCancelled();

    boolean isReady();

    void reset();

}
