package app.measurement2;

import android.os.SystemClock;

/**
 * One call of the in-process measurement API, run by its ExecutionContext. It records when it was
 * made (wall clock and elapsed realtime). cancel() is called when the call fails, so a caller
 * waiting for its answer is released.
 */
public abstract class AsyncTask implements Runnable {
    public final ExecutionContext host;
    public final long timestamp;
    public final long elapsedRealtime;
    public final boolean enabled;

    public AsyncTask(ExecutionContext host, boolean enabled) {
        this.host = host;
        // Both clocks are read once when the call is made, not when it runs.
        this.timestamp = System.currentTimeMillis();
        this.elapsedRealtime = SystemClock.elapsedRealtime();
        this.enabled = enabled;
    }

    /**
     * By default this does nothing. A call with a waiting caller must override it to release that
     * caller.
     */
    public void cancel() {
    }
}
