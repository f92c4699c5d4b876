/*
 * A source of wall-clock time and of time since boot, both in milliseconds.
 */
package app.clock;

public interface Clock {
    long currentTimeMillis();

    long elapsedRealtime();
}
