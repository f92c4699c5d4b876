package app.measurement;

import handlers.ErrorContext;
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
    /**
     * Allows only letters, digits, ':', '.', '_' and '-'. An app id with any other character fails
     * hasValidAppIds.
     */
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
            // A receiver that is declared but disabled counts as unavailable, the same as one the
            // package does not have.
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
        // Both ids empty is invalid. If only one is given, the empty one is skipped and the other
        // must match APP_ID.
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
        // The digest is read big-endian, so digest[0] ends up in the top byte. A shorter digest
        // gives a smaller value, e.g. {0x01, 0x02} gives 0x0102 = 258.
        for (int i = 0; i < 8 && i < digest.length; i++) {
            // The & 0xff stops a negative byte from sign-extending over the bits already shifted
            // in.
            value = (value << 8) | (digest[i] & 0xff);
        }
        return value;
    }

    /**
     * One letter plus 0 to 39 more, so at most 40 characters. A leading '_' fails, so reserved
     * names do not pass.
     */
    public static final Pattern EVENT_NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]{0,39}");
    public final SecureRandom secureRandom = new SecureRandom();

    /** An app's event name: a letter, then letters, digits or '_', 40 characters at most. */
    public static boolean isValidEventName(String name) {
        return name != null && EVENT_NAME.matcher(name).matches();
    }

    /** A random non-zero id (screens, events). */
    public final long generateId() {
        long id = secureRandom.nextLong();
        // Zero is replaced by 1, so the result is never 0.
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
        // The id has no null check, so it is written whenever the key is absent or overwrite is
        // set.
        if (overwrite || !params.containsKey("_si")) {
            params.putLong("_si", screen.id);
        }
    }

    /** Answers a callback with bytes under "r". */
    public final void sendBytes(ResultCallback callback, byte[] bytes) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("r", bytes);
        callback.setResult(bundle);
    }

    // Members the measurement service's handler calls.
    public static final Pattern NAME = Pattern.compile("_?[a-zA-Z][a-zA-Z0-9_]*");

    public final SecureRandom getSecureRandom() {
        return secureRandom;
    }

    /** Sends an "_err" event with the error code (and the offending value under key) for the app. */
    public static void addErrorEvent(ErrorContext context, String appId, int code, String key, String value, int length) {
        Bundle params = new Bundle();
        // The code goes in as a long. "_el" is added only for a positive length.
        params.putLong("_err", code);
        if (!TextUtils.isEmpty(key)) {
            params.putString(key, value);
        }
        if (length > 0) {
            params.putLong("_el", length);
        }
        context.post(appId, params);
    }

    /** The app's GMP app id (or, without one, its admob app id) differs from the stored one. */
    public static boolean isAppIdChanged(String gmpAppId, String storedGmpAppId, String admobAppId, String storedAdmobAppId) {
        // A current GMP id wins: it counts as changed only against a different, non-empty stored
        // one. With no current GMP id but a stored one, any admob id counts as a change. Otherwise
        // both admob ids must be present and differ.
        if (!TextUtils.isEmpty(gmpAppId)) {
            return !TextUtils.isEmpty(storedGmpAppId) && !gmpAppId.equals(storedGmpAppId);
        }
        if (!TextUtils.isEmpty(storedGmpAppId)) {
            return !TextUtils.isEmpty(admobAppId);
        }
        return !TextUtils.isEmpty(admobAppId) && !TextUtils.isEmpty(storedAdmobAppId) && !admobAppId.equals(storedAdmobAppId);
    }

    public static boolean isConversion(String name) {
        return "_iap".equals(name) || "purchase".equals(name) || "ecommerce_purchase".equals(name);
    }

    /** Adds the app's default parameters that the event does not set; a null value removes one. */
    public final void setDefaultParams(Bundle params, Bundle defaults) {
        if (defaults == null) {
            return;
        }
        // The event's own value wins over a default. A key the event holds with a null value is
        // dropped instead of being defaulted.
        for (String key : defaults.keySet()) {
            if (!params.containsKey(key)) {
                addBundleParam(params, key, defaults.get(key));
            } else if (params.get(key) == null) {
                params.remove(key);
            }
        }
    }

    /** Keeps at most max public parameters (internal ones, starting with "_", always stay). */
    public final void dispatch(EventData event, int max) {
        int count = 0;
        // Walks a sorted copy, so the survivors are the first public keys in key order, and
        // removing during the loop is allowed. Internal keys never advance count. E.g. max 2 with
        // keys a, b, c, _x keeps _x, a and b.
        for (String key : new java.util.TreeSet<String>(event.params.keySet())) {
            if (!key.startsWith("_") && ++count > max) {
                event.params.remove(key);
            }
        }
    }

    public final Invocation createEvent(String name, Bundle params, String origin, long timestamp, boolean copy) {
        // With copy false, the caller's bundle itself is wrapped, so later changes to it show in
        // the Invocation.
        Bundle bundle = params == null ? new Bundle() : copy ? new Bundle(params) : params;
        return new Invocation(name, new BundleHolder(bundle), origin, timestamp);
    }

    public final void addBundleParam(Bundle params, String key, Object value) {
        // An Integer is not a Long, so an Integer value reaches the last branch and is stored as a
        // String.
        if (value instanceof Long) {
            params.putLong(key, (Long) value);
        } else if (value instanceof String) {
            params.putString(key, (String) value);
        } else if (value instanceof Double) {
            params.putDouble(key, (Double) value);
        } else if (value instanceof Bundle[]) {
            params.putParcelableArray(key, (Bundle[]) value);
        } else if (value != null) {
            params.putString(key, String.valueOf(value));
        }
    }

    /** 0, or the error code of an invalid user property name (6; 15 for a reserved prefix). */
    public final int checkUserPropertyName(String name) {
        // NAME allows an optional '_', then a letter, then letters, digits or '_', up to 24
        // characters. E.g. "_ab" passes and "1a" gives 6.
        if (name == null || name.length() > 24 || !NAME.matcher(name).matches()) {
            return 6;
        }
        if (name.startsWith("firebase_") || name.startsWith("google_") || name.startsWith("ga_")) {
            return 15;
        }
        return 0;
    }

    /** 0, or 7 for a string value longer than 36 characters (100 for the user id "_id"). */
    public final int checkUserPropertyValue(String name, Object value) {
        // Only strings are length-checked. Numbers and other types always give 0.
        if (value instanceof String && ((String) value).length() > ("_id".equals(name) ? 100 : 36)) {
            return 7;
        }
        return 0;
    }

    /** The value as stored: Long for whole numbers and booleans, Double, or String; null otherwise. */
    public final Object normalizeUserPropertyValue(String name, Object value) {
        // Integral boxes widen to Long and booleans become 1 or 0, so whole numbers are always
        // stored as one type. name is not consulted.
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            return value;
        }
        return null;
    }

    public final String truncate(String text, int max, boolean ellipsis) {
        if (text == null || text.length() <= max) {
            return text;
        }
        // Over max with ellipsis, the result is max + 3 characters long, e.g. max 5 turns
        // "abcdefg" into "abcde...". Without ellipsis, an overlong text becomes null.
        return ellipsis ? text.substring(0, max) + "..." : null;
    }
}
