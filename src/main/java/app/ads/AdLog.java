/*
 * Writes a warning and its throwable to the Android log under the Ads tag.
 */
package app.ads;

import android.util.Log;

public final class AdLog {
    public static void warn(String message, Throwable t) {
        Log.w("Ads", message, t);
    }
}
