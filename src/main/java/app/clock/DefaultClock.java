package app.clock;

import android.os.SystemClock;

/**
 * The device's wall clock and the time since boot.
 */
public final class DefaultClock implements Clock {
    /**
     * The class holds no state, so one shared instance serves every caller.
     */
    public static final DefaultClock INSTANCE = new DefaultClock();

    @Override
    public final long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public final long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
}
