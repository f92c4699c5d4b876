package app.measurement2;

import common.Preconditions;

public final class ScreenTrackingTask extends AsyncTask {
    public final BundleWaiter screen;
    public final ExecutionContext tracker;

    @Override
    public final void run() {
        AnalyticsService analyticsService = this.tracker.analyticsService;
        Preconditions.checkNotNull(analyticsService);
        analyticsService.getCurrentScreenClass(this.screen);
    }

    @Override
    public final void cancel() {
        this.screen.setResult(null);
    }

    public ScreenTrackingTask(ExecutionContext anyoneClient, BundleWaiter screen) {
        super(anyoneClient, true);
        this.tracker = anyoneClient;
        this.screen = screen;
    }
}
