package app.measurement;

import common.Preconditions;
import timing.TimingHolder;

/**
 * Pairs a timing holder with a timestamp; the holder must not be null.
 */
public final class ConnectionRecord {
    public final TimingHolder connection;
    public long timestamp;

    public ConnectionRecord(TimingHolder timingHolder) {
        Preconditions.checkNotNull(timingHolder);
        this.connection = timingHolder;
    }
}
