package app.measurement;

import android.os.Looper;
import app.measurement2.MainHandler;

/**
 * Holds the callbacks and a lazily created handler bound to the main looper. An activity in front
 * starts the engagement timer and keeps a session going; leaving the front arms the session's end.
 */
public final class ForegroundTracker extends InitializableHelper {
    public MainHandler mainHandler;
    public final EngagementTimer timer = new EngagementTimer(this);
    public final SessionResetter sessionResetter = new SessionResetter(this);

    public ForegroundTracker(MeasurementCore core) {
        super(core);
    }

    @Override
    public final boolean onInitialize() {
        return false;
    }

    /**
     * The handler is created once, on first call, and reused afterwards.
     */
    public final void ensureMainHandler() {
        flush();
        if (mainHandler == null) {
            mainHandler = new MainHandler(Looper.getMainLooper());
        }
    }

    public final void onResume(long elapsedRealtime) {
        flush();
        // The timer, the custom component and the session all start from the same elapsedRealtime,
        // so their durations line up.
        timer.start(elapsedRealtime);
        core.getCustomComponent().setStart(elapsedRealtime);
        sessionResetter.reset(elapsedRealtime, true, false);
    }

    public final void onPause(long elapsedRealtime) {
        flush();
        core.getCustomComponent().recordElapsedTime(elapsedRealtime);
        // The timeout is read at pause time. A timeout changed later applies from the next pause.
        sessionResetter.resetTask.start(core.getPreferenceStore().sessionTimeout.get());
    }
}
