package app.measurement;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.regex.Pattern;

import app.measurement2.ResultCallback;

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

    public static final Pattern EVENT_NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]{0,39}");
    public final SecureRandom secureRandom = new SecureRandom();

    /** An app's event name: a letter, then letters, digits or '_', 40 characters at most. */
    public static boolean isValidEventName(String name) {
        return name != null && EVENT_NAME.matcher(name).matches();
    }

    /** A random non-zero id (screens, events). */
    public final long generateId() {
        long id = secureRandom.nextLong();
        return id == 0L ? 1L : id;
    }

    /** The engagement time parameter ("_et", ms). */
    public final void putElapsedTime(Bundle params, long millis) {
        params.putLong("_et", millis);
    }

    /** The screen's name ("_sn"), class ("_sc") and id ("_si"); existing ones stay unless overwrite. */
    public static void putScreenParameters(ScreenRecord screen, Bundle params, boolean overwrite) {
        if (screen == null) {
            return;
        }
        if (screen.name != null && (overwrite || !params.containsKey("_sn"))) {
            params.putString("_sn", screen.name);
        }
        if (screen.className != null && (overwrite || !params.containsKey("_sc"))) {
            params.putString("_sc", screen.className);
        }
        if (overwrite || !params.containsKey("_si")) {
            params.putLong("_si", screen.id);
        }
    }

    /** A user property or parameter value (String, Long or Double) under its name. */
    public static void putValue(Bundle bundle, String name, Object value) {
        if (value instanceof Long) {
            bundle.putLong(name, (Long) value);
        } else if (value instanceof Double) {
            bundle.putDouble(name, (Double) value);
        } else if (value != null) {
            bundle.putString(name, String.valueOf(value));
        }
    }

    /** Answers a callback with bytes under "r". */
    public final void sendBytes(ResultCallback callback, byte[] bytes) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("r", bytes);
        callback.setResult(bundle);
    }
}
