/*
 * Static helpers with no fields besides INSTANCE. Two of them read the app's manifest meta-data
 * through PackageManager. One sums the elevations of a view's ancestors into an elevation
 * drawable, and one picks a corner treatment from an integer. The rest check radix bounds,
 * whitespace, case-insensitive char equality and UTF-8 lead bytes. INSTANCE also acts as a
 * ValueSupplier that returns a value taken from LimitConfig.
 */
package x25519;

import compat.ViewAnimator;
import compat.ViewCompatHelper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import app.measurement.ConfigDefaults;
import app.measurement.ValueSupplier;

import com.onesignal.q0_2;

import elevation.ElevationOverlay;
import shape.ElevationDrawable;
import shape.ShapePath;
import shape.CutCornerTreatment;
import shape.RoundedCornerTreatment;

import java.util.List;
import java.util.WeakHashMap;

import app.measurement2.LimitConfig;
import ranges.IntProgression;
import ranges.IntRange;
import validation.Validator;

public class AndroidUtil implements ValueSupplier {

    public static final AndroidUtil INSTANCE = new AndroidUtil();


    /**
     * Returns the zzd value of the flags object held by LimitConfig.INSTANCE.
     */
    @Override
    public Object get() {
        List defaults = ConfigDefaults.flags;
        return LimitConfig.INSTANCE.flags().zzd();
    }


    public void getCornerPath(float angle, float interpolation, ShapePath shapePath) {
        throw null;
    }


    /**
     * Reads the application's manifest meta-data. If the package lookup fails, the exception is
     * logged and the result is false. A missing meta-data bundle also gives false, and
     * Bundle.getBoolean gives false for an absent key.
     */
    public static boolean hasSuppressLaunchUrls(Context context) {
        Validator.checkNotNull("context", context);
        Bundle bundle = null;
        try {
            bundle = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            q0_2.Aux(3, "Manifest application info not found", e);
        }

        if (bundle != null) {
            return bundle.getBoolean("com.onesignal.suppressLaunchURLs");
        }
        return false;
    }


    /**
     * Sums the elevation of every View ancestor, walking getParent until a parent is not a View,
     * so parents at 2f and 4f give 6f. Does nothing without an enabled overlay. It only stores the
     * sum and invalidates when the sum changes, so repeated calls with an unchanged tree cause no
     * extra invalidation.
     */
    public static void setParentAbsoluteElevation(View child, ElevationDrawable drawable) {
        ElevationOverlay overlay = drawable.state.overlay;
        if (overlay == null || !overlay.enabled) {
            return;
        }

        float absoluteElevation = 0.0F;
        for (ViewParent parentView = child.getParent(); parentView instanceof View;
             parentView = parentView.getParent()) {
            View view = (View) parentView;
            WeakHashMap<View, ViewAnimator> animators = ViewCompatHelper.animators;
            absoluteElevation += ViewCompatHelper.Elevation.getElevation(view);
        }
        if (drawable.state.parentElevation != absoluteElevation) {
            drawable.state.parentElevation = absoluteElevation;
            drawable.invalidateElevation();
        }
    }


    /**
     * Family 1 gives a cut corner; 0 and every other value give a rounded one.
     */
    public static AndroidUtil createCornerTreatment(int cornerFamily) {
        if (cornerFamily == 0) {
            return new RoundedCornerTreatment();
        }
        if (cornerFamily != 1) {
            return new RoundedCornerTreatment();
        }
        return new CutCornerTreatment();
    }


    /**
     * Result is the negation of Validator.areEqual("DISABLE", value). Here value is the default
     * notification-opened meta-data string, or null when the lookup failed or there is no
     * meta-data bundle.
     */
    public static boolean isNotificationOpenEnabled(Context context) {
        Validator.checkNotNull("context", context);
        Bundle bundle = null;
        try {
            bundle = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            q0_2.Aux(3, "Manifest application info not found", e);
        }

        String notificationOpenAction = null;
        if (bundle != null) {
            notificationOpenAction = bundle.getString("com.onesignal.NotificationOpened.DEFAULT");
        }

        return !Validator.areEqual("DISABLE", notificationOpenAction);
    }


    /**
     * Accepts 2 through 36 inclusive, with the upper bound taken from validRange.last. So radix 1
     * or 37 throws IllegalArgumentException, whose message prints the range.
     */
    public static final void checkRadix(int radix) {
        IntProgression validRange = new IntRange(2, 36);
        byte inRange;
        if (2 <= radix && radix <= validRange.last) {
            inRange = 1;
        } else {
            inRange = 0;
        }

        if (inRange == 0) {
            StringBuilder message = new StringBuilder();
            message.append("radix ");
            message.append(radix);
            message.append(" was not in valid range ");
            message.append(new IntRange(2, 36));
            throw new IllegalArgumentException(message.toString());
        }
    }


    /**
     * Also accepts Unicode space characters, so a no-break space, which isWhitespace rejects,
     * still counts.
     */
    public static final boolean isWhitespaceChar(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }


    /**
     * Identical chars match at once; otherwise case is ignored only when asked. It compares upper
     * cases and then the lower cases of those, which catches letters whose upper forms differ
     * while their lower forms agree.
     */
    public static final boolean charEqualsIgnoreCase(char a, char b, boolean ignoreCase) {
        if (a == b) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }

        char upperA = Character.toUpperCase(a);
        char upperB = Character.toUpperCase(b);
        boolean upperEqual = upperA == upperB;
        return upperEqual || Character.toLowerCase(upperA) == Character.toLowerCase(upperB);
    }


    /**
     * Signed values above -65 (0x00 to 0x7F and 0xC0 to 0xFF) give true; 0x80 to 0xBF (-128 to
     * -65) give false. For example 0xBF, which is -65, gives false, and 0xC0, which is -64, gives
     * true.
     */
    public static boolean isUtf8LeadByte(byte b) {
        return b > -65;
    }
}
