package app.measurement2;

import android.net.Uri;

/**
 * Address of the flag provider that the measurement flags are read from.
 */
public final class UriFactory {
    /**
     * Parsed once and shared; every caller gets the same Uri instance.
     */
    private static final Uri URI = Uri.parse("content://measurement.flags/app");

    public static Uri getUri() {
        return URI;
    }
}
