package app.measurement;

/** One app's counts for the current day (table daily_counts). */
public final class EventCounts {
    /**
     * EventDatabase.increment fills these in column order: window is events, label is
     * public_events, total is error_events and count is user_events.
     */
    public long window;
    public long label;
    public long total;
    public long realtimeEvents;
    public long conversions;
    public long count;
}
