/*
 * Helper with no setup work: onInitialize() does nothing and returns false.
 */
package app.measurement;

public final class StorageHelper extends InitializableHelper {
    public StorageHelper(MeasurementCore core) {
        super(core);
    }

    @Override
    public final boolean onInitialize() {
        return false;
    }
}
