package app.measurement;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Utilities of the measurement code: the app's permissions, its measurement receiver and service,
 * and the app ids.
 */
public final class EventSender extends InitializableHelper {
    public static final String RECEIVER = "com.google.android.gms.measurement.AppMeasurementReceiver";
    public static final String SERVICE = "com.google.android.gms.measurement.AppMeasurementService";
    public static final Pattern APP_ID = Pattern.compile("[A-Za-z0-9:._-]+");

    public EventSender(MeasurementCore core) {
        super(core);
    }

    @Override
    public final boolean onInitialize() {
        return false;
    }

    /** The app's manifest requests the permission. */
    public final boolean hasPermission(String permission) {
        Context context = core.appContext;
        return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isReceiverAvailable(Context context) {
        try {
            return isEnabled(context.getPackageManager().getReceiverInfo(new ComponentName(context, RECEIVER), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isServiceAvailable(Context context) {
        try {
            return isEnabled(context.getPackageManager().getServiceInfo(new ComponentName(context, SERVICE), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean isEnabled(ComponentInfo info) {
        return info != null && info.enabled;
    }

    /** At least one app id is given, and each given one is well formed. */
    public final boolean hasValidAppIds(String appId, String secondaryAppId) {
        if (TextUtils.isEmpty(appId) && TextUtils.isEmpty(secondaryAppId)) {
            return false;
        }
        return (TextUtils.isEmpty(appId) || APP_ID.matcher(appId).matches())
                && (TextUtils.isEmpty(secondaryAppId) || APP_ID.matcher(secondaryAppId).matches());
    }

    /** Events the library logs itself carry names starting with "_". */
    public static boolean isInternalEventName(String name) {
        return name != null && name.startsWith("_");
    }

    public static boolean isPublicEventName(String name) {
        return name != null && !name.startsWith("_");
    }

    /** An MD5 digest, or null where the platform has none. */
    public static java.security.MessageDigest createDigest() {
        try {
            return java.security.MessageDigest.getInstance("MD5");
        } catch (java.security.NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** The first eight bytes of a digest as a long. */
    public static long digestToLong(byte[] digest) {
        long value = 0;
        for (int i = 0; i < 8 && i < digest.length; i++) {
            value = (value << 8) | (digest[i] & 0xff);
        }
        return value;
    }
}
