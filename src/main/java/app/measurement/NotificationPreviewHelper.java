/*
 * Bundles small helpers behind two singleton instances: a supplier of LimitConfig's maxItems as
 * int, a factory for a new TreeMap, and a describe method that returns null. A static path reads
 * an in-app message preview id from a notification's custom JSON and, when one is found, passes
 * the payload and the id to q0_2. hexValue converts one hex character to its numeric value.
 */
package app.measurement;

import android.app.Activity;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.measurement2.LimitConfig;
import com.onesignal.q0_2;
import text.Describable;

public final class NotificationPreviewHelper implements MapFactory, ValueSupplier, Describable {
    public static final NotificationPreviewHelper INSTANCE = new NotificationPreviewHelper();
    public static final NotificationPreviewHelper SECONDARY_INSTANCE = new NotificationPreviewHelper();
    public static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static final String getPreviewId(JSONObject jsonObject) {
        JSONObject custom;
        // The "custom" field must hold a JSON string that parses; a missing field gives an empty
        // string, which fails to parse, so the method returns null.
        try {
            custom = new JSONObject(jsonObject.optString("custom"));
        }
        catch (JSONException exception) {
            return null;
        }
        if (!custom.has("a")) {
            return null;
        }
        JSONObject additionalData = custom.optJSONObject("a");
        if (additionalData != null && additionalData.has("os_in_app_message_preview_id")) {
            return additionalData.optString("os_in_app_message_preview_id");
        }
        return null;
    }

    @Override
    public Object get() {
        List flags = ConfigDefaults.flags;
        return (int)LimitConfig.INSTANCE.flags().maxItems();
    }

    @Override
    public Object create() {
        return new TreeMap();
    }

    @Override
    public String describe(String first, String second) {
        return null;
    }

    public static final boolean openFromPreview(Activity activity, JSONObject jsonObject) {
        String previewId = NotificationPreviewHelper.getPreviewId(jsonObject);
        if (previewId != null) {
            q0_2.prN(activity, new JSONArray().put(jsonObject));
            q0_2.coV().AUK(previewId);
            return true;
        }
        return false;
    }

    public static final int hexValue(char c) {
        if ('0' <= c && '9' >= c) {
            return c - '0';
        }
        int base;
        // The assignment inside the test picks the base of whichever letter range matches, so 'c'
        // gives 99-97+10=12 and 'C' gives 67-65+10=12.
        if ((base = 'a') <= c && 'f' >= c || (base = 'A') <= c && 'F' >= c) {
            return c - base + 10;
        }
        throw new IllegalArgumentException("Unexpected hex digit: " + c);
    }
}
