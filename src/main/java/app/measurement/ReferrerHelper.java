/*
 * Builds a referrer from a Bundle and a path and stores it in the preference store, together with
 * the time it was saved. That saved time decides whether the configured upload interval has
 * passed.
 */
package app.measurement;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Iterator;

public final class ReferrerHelper {
    public final MeasurementCore app;

    public ReferrerHelper(MeasurementCore core) {
        this.app = core;
    }

    public final boolean isTimeToUpload() {
        if (!hasReferrer()) {
            return false;
        }
        // Calling getClass on the clock only checks that it is not null; the time itself comes
        // from System.currentTimeMillis.
        this.app.clock.getClass();
        long now = System.currentTimeMillis();
        // True when strictly more than the interval has passed since the save. For example, saved
        // at 1000 with now at 5000 and an interval of 3000 gives 4000 > 3000, so the result is
        // true.
        return now - this.app.getPreferenceStore().referrerTime.get() > this.app.configRegistry.getLong(null, ConfigDefaults.UPLOAD_INTERVAL);
    }

    public final boolean hasReferrer() {
        return this.app.getPreferenceStore().referrerTime.get() > 0L;
    }

    public final void storeReferrer(Bundle bundle, String path) {
        String effectivePath;
        this.app.getTaskExecutor().flush();
        if (this.app.isCollectionEnabled()) {
            // Nothing is stored when isCollectionEnabled returns true.
            return;
        } else {
            String referrer;
            if (bundle.isEmpty()) {
                referrer = null;
            } else {
                if (true == path.isEmpty()) {
                    // An empty path becomes "auto"; for example, path "" with key src=x builds
                    // "auto?src=x".
                    effectivePath = "auto";
                } else {
                    effectivePath = path;
                }

                Uri.Builder builder = new Uri.Builder();
                builder.path(effectivePath);
                Iterator keys = bundle.keySet().iterator();

                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    // Each key's value is taken with getString.
                    builder.appendQueryParameter(key, bundle.getString(key));
                }

                referrer = builder.build().toString();
            }

            if (TextUtils.isEmpty(referrer)) {
                return;
            } else {
                // The referrer is written before its timestamp, and that timestamp is what
                // hasReferrer and isTimeToUpload read.
                this.app.getPreferenceStore().referrer.put(referrer);
                BackoffTimer timer = this.app.getPreferenceStore().referrerTime;
                this.app.clock.getClass();
                timer.set(System.currentTimeMillis());
            }
        }
    }
}
