package app.measurement;

import android.content.Context;
import android.os.Bundle;
import app.measurement2.ParcelableResult;
import common.Preconditions;

public final class MeasurementSettings {
    public ParcelableResult settings;
    public String appId;
    public String firebaseInstanceId;
    public String packageName;
    public boolean collectionEnabled = true;
    public long installTimestamp;
    public String source;
    public final Context appContext;
    public final Long sessionId;
    public Boolean dataCollectionDefault;

    /**
     * Copies fields from the optional settings; with null settings only the application context
     * and session id are set and collection stays enabled.
     */
    public MeasurementSettings(Context context, ParcelableResult settings, Long sessionId) {
        Preconditions.checkNotNull(context);
        Context applicationContext = context.getApplicationContext();
        Preconditions.checkNotNull(applicationContext);
        // Holds the application context rather than the caller's context.
        this.appContext = applicationContext;
        this.sessionId = sessionId;
        if (settings != null) {
            this.settings = settings;
            this.appId = settings.token;
            this.firebaseInstanceId = settings.origin;
            this.packageName = settings.name;
            this.collectionEnabled = settings.success;
            this.installTimestamp = settings.endTime;
            this.source = settings.source;
            Bundle bundle = settings.extras;
            if (bundle != null) {
                // Stays null when the settings carry no extras bundle; a bundle without the key
                // yields true.
                dataCollectionDefault = bundle.getBoolean("dataCollectionDefaultEnabled", true);
            }
        }
    }
}
