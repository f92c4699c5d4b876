/*
 * Async task that asks the execution context's analytics service for the current screen class,
 * with the answer going to the bundle waiter. Cancelling completes the waiter with null, so a
 * cancelled request still gets a result.
 */
package app.measurement2;

import common.Preconditions;

public final class GetCurrentScreenClassTask extends AsyncTask {
    public final BundleWaiter bundleWaiter;
    public final ExecutionContext executionContext;

    @Override
    public final void run() {
        AnalyticsService analyticsService = this.executionContext.analyticsService;
        // Fails fast when the context carries no service.
        Preconditions.checkNotNull(analyticsService);
        analyticsService.getCurrentScreenClass(this.bundleWaiter);
    }

    @Override
    public final void cancel() {
        this.bundleWaiter.setResult(null);
    }

    public GetCurrentScreenClassTask(ExecutionContext executionContext, BundleWaiter bundleWaiter) {
        super(executionContext, true);
        this.executionContext = executionContext;
        this.bundleWaiter = bundleWaiter;
    }
}
