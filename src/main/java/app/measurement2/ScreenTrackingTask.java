package app.measurement2;

import common.NullChecks;

public final class ScreenTrackingTask extends ServiceTask {
    public final BundleWaiter screen;
    public final ExecutionContext tracker;

    @Override
    public final void run() {
        AnalyticsService analyticsService = this.tracker.analyticsService;
        NullChecks.checkNotNull(analyticsService);
        analyticsService.getCurrentScreenClass(this.screen);
    }

    @Override
    public final void clearScreen() {
        this.screen.setResult(null);
    }

    public ScreenTrackingTask(ExecutionContext anyoneClient, BundleWaiter screen) {
        super(anyoneClient, true);
        this.tracker = anyoneClient;
        this.screen = screen;
    }
}
