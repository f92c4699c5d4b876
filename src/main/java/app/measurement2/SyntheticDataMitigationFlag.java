/*
 * Exposes the synthetic-data-mitigation flag, built once at class load with a false default, as a
 * BooleanFlag.
 */
package app.measurement2;

import android.net.Uri;

public final class SyntheticDataMitigationFlag implements BooleanFlag {
    public static final BooleanFlagBuilder FLAG;

    static {
        // The flag is built once when the class loads, and each get reads it through FLAG.
        Uri uri = UriFactory.getUri();
        FlagFactory factory = new FlagFactory(uri, false, true);
        FLAG = factory.createBooleanFlag("measurement.collection.synthetic_data_mitigation", false);
    }

    @Override
    public final boolean get() {
        return (Boolean) FLAG.get();
    }
}
