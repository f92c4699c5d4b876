package app.measurement2;

import android.os.Bundle;

import wrappers.ActivityWrapper;

/**
 * The measurement API as the ExecutionContext's tasks call it. Answers go to the given callback as
 * a bundle whose "r" entry holds the value.
 */
public interface AnalyticsService {
    void getGmpAppId(ResultCallback callback);

    void getCachedAppInstanceId(ResultCallback callback);

    void generateEventId(ResultCallback callback);

    void getCurrentScreenName(ResultCallback callback);

    void getCurrentScreenClass(ResultCallback callback);

    /**
     * Exposure begin and end take elapsed realtime, so their difference is not affected by
     * wall-clock changes.
     */
    void beginAdUnitExposure(String adUnitId, long elapsedRealtime);

    void endAdUnitExposure(String adUnitId, long elapsedRealtime);

    /**
     * The enabled flag is passed through unchanged.
     */
    void onActivityCreated(ActivityWrapper activity, Bundle savedState, boolean enabled);
}
