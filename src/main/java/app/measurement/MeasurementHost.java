package app.measurement;

/**
 * The public measurement API of the app; owns the activity lifecycle callback.
 */
public final class MeasurementHost extends InitializableHelper {
    public ActivityLifecycleCallback activityCallback;

    public MeasurementHost(MeasurementCore core) {
        super(core);
    }

    @Override
    public final boolean onInitialize() {
        return false;
    }
}
