/*
 * Queued task that asks the analytics service for the current screen name, handing it the bundle
 * waiter that receives the answer. If the task is cancelled instead of run, the waiter is given a
 * null result.
 */
package app.measurement2;

import common.Preconditions;

public final class GetCurrentScreenNameTask extends AsyncTask {
    public final ExecutionContext executionContext;
    public final BundleWaiter bundleWaiter;

    public GetCurrentScreenNameTask(ExecutionContext executionContext, BundleWaiter bundleWaiter) {
        super(executionContext, true);
        this.executionContext = executionContext;
        this.bundleWaiter = bundleWaiter;
    }

    @Override
    public final void run() {
        AnalyticsService analyticsService = executionContext.analyticsService;
        Preconditions.checkNotNull(analyticsService);
        analyticsService.getCurrentScreenName(bundleWaiter);
    }

    @Override
    public final void cancel() {
        bundleWaiter.setResult(null);
    }
}
