package app.measurement2;

import java.util.Map;

/** An event as a plain record: its name (in {@code appId}), parameters and time. */
public final class RequestInfo {
    /**
     * All fields stay null or 0 until a caller sets them.
     */
    public Map<String, Object> eventParams;
    public String appId;
    public long timestampMillis;
}
