/*
 * A helper on the core whose onInitialize() does no work and returns false.
 */
package app.measurement;

public final class UploadHelper extends InitializableHelper {
    public UploadHelper(MeasurementCore core) {
        super(core);
    }

    @Override
    public final boolean onInitialize() {
        return false;
    }
}
