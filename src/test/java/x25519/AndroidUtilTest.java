/*
 * Robolectric tests for AndroidUtil: two manifest meta-data readers, the radix range check, and
 * setParentAbsoluteElevation. That method sums the elevations of a view's ancestors into an
 * ElevationDrawable. The meta-data test first reads the defaults, then places a Bundle on the
 * package's application info to flip both answers.
 */
package x25519;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import elevation.ElevationOverlay;
import shape.ElevationDrawable;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilTest {

    @Test
    public void manifestReadersWithAndWithoutMetaData() {
        Application app = RuntimeEnvironment.getApplication();
        // With no meta-data at all, the readers give false and true.
        assertFalse(AndroidUtil.hasSuppressLaunchUrls(app));
        assertTrue(AndroidUtil.isNotificationOpenEnabled(app));

        Bundle metaData = new Bundle();
        metaData.putBoolean("com.onesignal.suppressLaunchURLs", true);
        metaData.putString("com.onesignal.NotificationOpened.DEFAULT", "DISABLE");
        // The shadow package manager hands back its own package info, so assigning metaData here
        // changes what AndroidUtil reads from the app.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        assertTrue(AndroidUtil.hasSuppressLaunchUrls(app));
        assertFalse(AndroidUtil.isNotificationOpenEnabled(app));
    }

    @Test
    public void checkRadixRefusesOutOfRange() {
        // 2 and 36 are the accepted bounds; 37 and 1, just outside them, must throw, and the
        // message for 37 names the range.
        AndroidUtil.checkRadix(2);
        AndroidUtil.checkRadix(36);
        try {
            AndroidUtil.checkRadix(37);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("radix 37 was not in valid range 2..36", expected.getMessage());
        }
        try {
            AndroidUtil.checkRadix(1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void setParentAbsoluteElevationInvalidatesOnlyWhenSummedElevationChanges() {
        Application app = RuntimeEnvironment.getApplication();
        FrameLayout outer = new FrameLayout(app);
        FrameLayout inner = new FrameLayout(app);
        View child = new View(app);
        outer.addView(inner);
        inner.addView(child);
        // The ancestor elevations are 2 and 3, so the summed parent elevation is 5; raising inner
        // to 4 later makes it 6.
        outer.setElevation(2f);
        inner.setElevation(3f);

        ElevationDrawable drawable = new ElevationDrawable();
        // A one-element array lets the anonymous callback count invalidations.
        final int[] invalidations = {0};
        drawable.setCallback(new Drawable.Callback() {
            @Override
            public void invalidateDrawable(Drawable who) {
                invalidations[0]++;
            }

            @Override
            public void scheduleDrawable(Drawable who, Runnable what, long when) {
            }

            @Override
            public void unscheduleDrawable(Drawable who, Runnable what) {
            }
        });
        drawable.state.overlay = new ElevationOverlay(false);
        AndroidUtil.setParentAbsoluteElevation(child, drawable);
        // With the overlay disabled, the call must not invalidate the drawable.
        assertEquals(0, invalidations[0]);

        drawable.state.overlay.enabled = true;
        // Once enabled, the first call stores 5 and invalidates once.
        AndroidUtil.setParentAbsoluteElevation(child, drawable);
        assertEquals(5f, drawable.state.parentElevation, 0f);
        assertEquals(1, invalidations[0]);
        // The same sum again causes no invalidation, so a redraw follows only a change.
        AndroidUtil.setParentAbsoluteElevation(child, drawable);
        assertEquals(1, invalidations[0]);

        inner.setElevation(4f);
        AndroidUtil.setParentAbsoluteElevation(child, drawable);
        assertEquals(6f, drawable.state.parentElevation, 0f);
        assertEquals(2, invalidations[0]);
    }
}
