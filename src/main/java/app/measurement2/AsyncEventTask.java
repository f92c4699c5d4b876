package app.measurement2;

import checks.Preconditions;

public final class AsyncEventTask extends AsyncTask {
    public final BundleWaiter bundleWaiter;
    public final ExecutionContext owner;

    @Override
    public final void execute() {
        AnalyticsService analyticsService = this.owner.service;
        Preconditions.checkNotNull(analyticsService);
        // The service reports its answer through bundleWaiter.
        analyticsService.generateEventId(this.bundleWaiter);
    }

    @Override
    public final void onCancel() {
        // A null result on cancel releases any thread blocked in waitForBundle at once instead of
        // leaving it to time out.
        this.bundleWaiter.setResult(null);
    }

    public AsyncEventTask(ExecutionContext executionContext, BundleWaiter bundleWaiter) {
        super(executionContext, true);
        this.owner = executionContext;
        this.bundleWaiter = bundleWaiter;
    }
}
