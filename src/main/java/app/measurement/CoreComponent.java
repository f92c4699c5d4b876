package app.measurement;

/**
 * Session timer: the elapsed-realtime start of the current stretch and the time recorded so far.
 */
public final class CoreComponent extends AppComponent {
    /**
     * Zero until setStart is called.
     */
    public long startTime;
    public long recordedTime;

    public CoreComponent(MeasurementCore core) {
        super(core);
    }

    public final void setStart(long elapsedRealtime) {
        startTime = elapsedRealtime;
    }

    /** Adds the time since the start and starts a new stretch. */
    public final void recordElapsedTime(long elapsedRealtime) {
        // Example: with start 5000, a call at 8000 adds 3000 and moves start to 8000.
        recordedTime += elapsedRealtime - startTime;
        startTime = elapsedRealtime;
    }
}
