package app.measurement;

public final class ConnectionManager extends InitializableHelper {
    public ConnectionManager(MeasurementCore core) {
        super(core);
    }

    @Override
    public final boolean onInitialize() {
        return false;
    }
}
