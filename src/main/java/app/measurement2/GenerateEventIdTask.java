/*
 * Asynchronous task that asks the context's analytics service for an event id, which comes back
 * through the shared BundleWaiter.
 */
package app.measurement2;

import common.Preconditions;

public final class GenerateEventIdTask extends AsyncTask {
    public final BundleWaiter bundleWaiter;
    public final ExecutionContext executionContext;

    @Override
    public final void run() {
        AnalyticsService analyticsService = this.executionContext.analyticsService;
        Preconditions.checkNotNull(analyticsService);
        analyticsService.generateEventId(this.bundleWaiter);
    }

    @Override
    public final void cancel() {
        // Cancelling stores a null result, so a thread blocked in waitForBundle wakes at once and
        // gets null instead of waiting out its timeout.
        this.bundleWaiter.setResult(null);
    }

    public GenerateEventIdTask(ExecutionContext executionContext, BundleWaiter bundleWaiter) {
        super(executionContext, true);
        this.executionContext = executionContext;
        this.bundleWaiter = bundleWaiter;
    }
}
