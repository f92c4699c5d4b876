package app.measurement;

import java.util.ArrayList;

import app.measurement2.BundleMessage;
import app.measurement2.EventMessage;

/**
 * Collects events into a batch limited by hour, total bytes and event count.
 */
public final class EventBatcher {
    public final AnalyticsEventHandler owner;

    public ArrayList events;
    public ArrayList rowIds;
    public long totalBytes;
    // The metadata bundle the events belong to.
    public BundleMessage bundle;

    /**
     * Adds the event unless it falls into another hour than the first event of
     * the batch or would reach the byte limit of the batch.
     *
     * <p>Returns whether the batch can take further events.
     */
    public final boolean addEvent(long timestamp, EventMessage event) {
        if (events == null) {
            events = new ArrayList();
        }
        if (rowIds == null) {
            rowIds = new ArrayList();
        }
        if (!events.isEmpty()) {
            // Milliseconds divided by 3,600,000 give the hour since the epoch, e.g. 7,200,000 and
            // 10,799,999 are both hour 2.
            long hour1 = ((EventMessage) events.get(0)).getTimestamp() / 1000 / 60 / 60;
            long hour2 = event.getTimestamp() / 1000 / 60 / 60;
            if (hour1 != hour2) {
                return false;
            }
        }

        long totalBytesIncremented = totalBytes + event.getSize();
        
        owner.getConfig();
        int maxBatchBytes = Math.max(0, ((Integer) ConfigDefaults.batchByteLimit.parse(null)).intValue());
        
        // Reaching the limit exactly also rejects the event, so the sum stays below maxBatchBytes.
        if (totalBytesIncremented >= maxBatchBytes) {
            return false;
        }
        totalBytes = totalBytesIncremented;
        events.add(event);
        rowIds.add(timestamp);
        
        int currentEventCount = events.size();
        owner.getConfig();
        // At least 1, so a non-positive configured count still permits one event.
        int maxBatchCount = Math.max(1, ((Integer) ConfigDefaults.batchEventLimit.parse(null)).intValue());
        
        // false means this event was added but the batch is now full.
        return currentEventCount < maxBatchCount;
    }

    public EventBatcher(AnalyticsEventHandler client) {
        owner = client;
    }
}
