/*
 * Pairs a Clock, checked non-null at construction, with a mutable timestamp that starts at zero.
 */
package app.measurement;

import common.Preconditions;
import app.clock.Clock;

public final class ConnectionRecord {
    public final Clock connection;
    public long timestamp;

    public ConnectionRecord(Clock timingHolder) {
        Preconditions.checkNotNull(timingHolder);
        this.connection = timingHolder;
    }
}
