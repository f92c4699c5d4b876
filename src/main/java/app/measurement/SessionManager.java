/*
 * Component that maps integer keys to EventState objects and also holds a session key, start and
 * end times and a set of pending ids. getOrCreateSession returns the stored state for a key, or
 * creates one bound to this manager and the current session key and stores it.
 */
package app.measurement;

import java.util.HashSet;

public final class SessionManager
extends InitializableHandlerComponent {
    public Long endTime;
    public HashSet pendingIds;
    public collection.ObjectMap sessions;
    public String sessionKey;
    public Long startTime;

    public SessionManager(AnalyticsEventHandler analyticsEventHandler) {
        super(analyticsEventHandler);
    }

    public final EventState getOrCreateSession(Integer key) {
        if (this.sessions.containsKey(key)) {
            return (EventState)this.sessions.getOrDefault(key, null);
        }
        EventState eventState = new EventState(this, this.sessionKey);
        this.sessions.put(key, eventState);
        return eventState;
    }

    @Override
    public final void onInitialize() {
    }
}
