/*
 * Writes a warning with the given tag to the Android log.
 */
package app.ads;

import android.util.Log;

public final class Logger {

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
