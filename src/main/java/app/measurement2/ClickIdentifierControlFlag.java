/*
 * Exposes the click-identifier control flag, built once at class load with a false default, as
 * this provider's boolean.
 */
package app.measurement2;

import android.net.Uri;

public final class ClickIdentifierControlFlag implements FlagProvider {
    public static final BooleanFlagBuilder FLAG;

    static {
        Uri uri = UriFactory.getUri();
        FlagFactory factory = new FlagFactory(uri, false, true);
        FLAG = factory.createBooleanFlag("measurement.client.click_identifier_control.dev", false);
    }

    @Override
    public final boolean sanitizeIncomingPath() {
        // The method returns the flag value itself and does nothing with paths.
        return (Boolean) FLAG.get();
    }
}
