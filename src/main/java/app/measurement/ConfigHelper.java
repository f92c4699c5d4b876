package app.measurement;

/**
 * The ids the app's configuration is kept under.
 */
public final class ConfigHelper extends InitializableHelper {
    public ConfigHelper(MeasurementCore core) {
        super(core);
    }

    @Override
    public final boolean onInitialize() {
        return false;
    }

    public final String getGoogleAppId() {
        // This comes from the core's app identity, not from the package name that getStringValue
        // returns.
        return core.getAppIdentity().getAppId();
    }

    /** The app id (package name) that the per-app configuration values are stored under. */
    public final String getStringValue() {
        checkInitialized();
        return core.appContext.getPackageName();
    }

    /** Version of the storage layout, kept in the service's lock file. */
    public int version;

    public final void load() {
        // load() only sets the fixed layout version and reads nothing from storage.
        version = 74029;
    }
}
