// Stand-in for the push-notification SDK's entry class (obfuscated name, served by no registry):
// its log call writes to the Android log, and opening a notification or showing an in-app message
// preview is only logged, as no push service runs here.
package com.onesignal;

import android.app.Activity;
import android.util.Log;

import org.json.JSONArray;

public final class q0_2 {
    private static final String TAG = "OneSignal";
    // Android log priority for each SDK level: 1 logs nothing, 2 fatal, 3 error, 4 warning,
    // 5 info, 6 debug, 7 verbose.
    private static final int[] PRIORITIES = {0, 0, Log.ASSERT, Log.ERROR, Log.WARN, Log.INFO, Log.DEBUG, Log.VERBOSE};
    private static final InAppMessages IN_APP_MESSAGES = new InAppMessages();

    public static void Aux(int level, String message, Throwable throwable) {
        if (level < 2 || level >= PRIORITIES.length) {
            return;
        }
        if (throwable != null) {
            message = message + "\n" + Log.getStackTraceString(throwable);
        }
        Log.println(PRIORITIES[level], TAG, message);
    }

    /** Opens the app for the given notifications. */
    public static void prN(Activity activity, JSONArray notifications) {
        Log.i(TAG, "Notification opened in " + activity.getClass().getName() + ": " + notifications);
    }

    public static InAppMessages coV() {
        return IN_APP_MESSAGES;
    }

    public static final class InAppMessages {
        /** Shows the in-app message preview with this id. */
        public void AUK(String previewId) {
            Log.i(TAG, "In-app message preview " + previewId);
        }
    }
}
