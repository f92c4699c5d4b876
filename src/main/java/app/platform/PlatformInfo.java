package app.platform;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * What the platform tells about the app: a system app may use the network without the app's own
 * measurement receiver and service.
 */
public final class PlatformInfo {
    public final Context context;

    public PlatformInfo(Context context) {
        this.context = context;
    }

    public static PlatformInfo forContext(Context context) {
        // Keeps the application context, so no activity or service context is held.
        return new PlatformInfo(context.getApplicationContext());
    }

    public final boolean isSupported() {
        // True only when the app carries FLAG_SYSTEM, as an app in the system image does.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }
}
