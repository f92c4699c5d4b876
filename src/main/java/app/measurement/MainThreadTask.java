package app.measurement;

import android.os.Looper;
import app.measurement2.MainHandler;

/**
 * Holds the callbacks and a lazily created handler bound to the main looper.
 */
public final class MainThreadTask extends InitializableHelper {
    public MainHandler mainHandler;
    public final ConnectionCallback connectionCallback = new ConnectionCallback(this);
    public final EventCallback eventCallback = new EventCallback(this);
    public final ServiceCallback serviceCallback = new ServiceCallback(this);

    public MainThreadTask(MeasurementCore core) {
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
}
