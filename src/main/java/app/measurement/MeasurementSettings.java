/*
 * Gathers the application context, the start time and the startup values copied from optional init
 * parameters into one holder.
 */
package app.measurement;

import android.content.Context;
import android.os.Bundle;
import app.measurement2.InitParams;
import common.Preconditions;

public final class MeasurementSettings {
    public InitParams initParams;
    public String appId;
    public String appVersion;
    public String appName;
    public boolean isDebuggable = true;
    public long installTimestamp;
    public String installerId;
    public final Context context;
    public final Long startTimeMillis;
    public Boolean dataCollectionDefault;

    /**
     * Copies fields from the optional settings; with null settings only the application context
     * and start time are set and isDebuggable stays true.
     */
    public MeasurementSettings(Context context, InitParams settings, Long startTimeMillis) {
        // Both the given context and its application context must be non-null; only the
        // application context is kept, so a passed-in activity is not held by this object.
        Preconditions.checkNotNull(context);
        Context applicationContext = context.getApplicationContext();
        Preconditions.checkNotNull(applicationContext);
        this.context = applicationContext;
        this.startTimeMillis = startTimeMillis;
        if (settings != null) {
            this.initParams = settings;
            this.appId = settings.token;
            this.appVersion = settings.origin;
            this.appName = settings.name;
            this.isDebuggable = settings.success;
            this.installTimestamp = settings.endTime;
            this.installerId = settings.source;
            Bundle bundle = settings.extras;
            // dataCollectionDefault stays null when there is no extras bundle, and becomes true
            // when the bundle lacks the key.
            if (bundle != null) {
                dataCollectionDefault = bundle.getBoolean("dataCollectionDefaultEnabled", true);
            }
        }
    }
}
