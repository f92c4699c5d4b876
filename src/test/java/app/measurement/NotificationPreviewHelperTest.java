/*
 * Checks that NotificationPreviewHelper finds a preview id in the JSON text stored under custom,
 * at key a. It also checks that openFromPreview opens the preview only when such an id is present.
 */
package app.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationPreviewHelperTest {
    @Test
    public void onlyANotificationWithAPreviewIdOpensThePreview() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The custom value is a JSON string, not a nested object, so the helper has to parse it.
        JSONObject preview = new JSONObject().put("custom", "{\"a\":{\"os_in_app_message_preview_id\":\"p1\"}}");
        assertEquals("p1", NotificationPreviewHelper.getPreviewId(preview));
        assertTrue(NotificationPreviewHelper.openFromPreview(activity, preview));
        assertFalse(NotificationPreviewHelper.openFromPreview(activity, new JSONObject().put("custom", "{\"a\":{}}")));
        // A payload without custom at all also gives false.
        assertFalse(NotificationPreviewHelper.openFromPreview(activity, new JSONObject()));
    }
}
