/*
 * Queued task that reports the start of exposure for one ad unit: run takes the analytics service
 * from the shared execution context and passes it the ad unit id with the inherited
 * elapsedRealtime value.
 */
package app.measurement2;

import common.Preconditions;

public final class BeginAdUnitExposureTask extends AsyncTask {
    public final ExecutionContext executionContext;
    public final String adUnitId;

    public BeginAdUnitExposureTask(ExecutionContext executionContext, String adUnitId) {
        super(executionContext, true);
        this.executionContext = executionContext;
        this.adUnitId = adUnitId;
    }

    @Override
    public final void run() {
        AnalyticsService analyticsService = executionContext.analyticsService;
        Preconditions.checkNotNull(analyticsService);
        analyticsService.beginAdUnitExposure(adUnitId, elapsedRealtime);
    }
}
