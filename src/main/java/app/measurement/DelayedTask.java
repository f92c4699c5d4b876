/*
 * ScheduledRunnable whose action depends on kind. Kind 0 treats the target as a ConnectionManager
 * and warns that tasks have been queued a long time. Any other kind treats the target as a
 * TaskScheduler: it cancels it, logs, and starts an upload.
 */
package app.measurement;

public final class DelayedTask
        extends ScheduledRunnable
{
    public final int kind;
    public final AppComponent target;

    @Override
    public final void execute() {
        switch (this.kind) {
            case 0:
                ((ConnectionManager)this.target)
                    .core.getLogger().warnLogger.logSimple("Tasks have been queued for a long time");
                return;
            default:
                ((TaskScheduler)this.target)
                    .cancel();
                ((TaskScheduler)this.target)
                    .core.getLogger().verboseLogger.logSimple("Starting upload from DelayedRunnable");
                ((TaskScheduler)this.target)
                    .service.upload();
        }
    }

    public DelayedTask(AppComponent target, Environment environment, int kind) {
        super(environment);
        this.kind = kind;
        this.target = target;
    }
}
