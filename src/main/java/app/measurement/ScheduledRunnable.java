package app.measurement;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs execute() on the measurement worker after a delay. The delay is kept by a handler on the
 * main looper, which then posts the task to the worker. startTime is 0 while nothing is pending.
 */
public abstract class ScheduledRunnable {
    public final Environment environment;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable runnable;
    public volatile long startTime;

    public ScheduledRunnable(Environment environment) {
        this.environment = environment;
        this.runnable = new Fire(this);
    }

    public abstract void execute();

    public final void start(long delayMs) {
        // Cancelling first leaves at most one post pending, so a restart replaces the earlier
        // delay. A negative delay only cancels.
        cancel();
        if (delayMs >= 0) {
            // A non-zero startTime marks the task as pending. Fire checks it on the worker, so a
            // cancel() made after the main-looper post still stops execute().
            this.startTime = System.currentTimeMillis();
            if (!this.handler.postDelayed(this.runnable, delayMs)) {
                this.environment.getLogger().errorLogger.logMessage("Failed to schedule delayed post. time", delayMs);
            }
        }
    }

    public final void cancel() {
        this.startTime = 0L;
        this.handler.removeCallbacks(this.runnable);
    }

    /** Posted on the main looper when the delay is over; hands execute() to the worker. */
    public static final class Fire implements Runnable {
        public final ScheduledRunnable task;

        public Fire(ScheduledRunnable task) {
            this.task = task;
        }

        @Override
        public final void run() {
            ScheduledRunnable task = this.task;
            // The first run happens on the main looper and only re-posts this Runnable to the
            // worker. The second run, off the main looper, does the work.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.environment.getTaskExecutor().postToWorker(this);
                return;
            }
            // The flag is read and cleared before execute(), so one start() gives at most one
            // execute().
            boolean pending = task.startTime != 0L;
            task.startTime = 0L;
            if (pending) {
                task.execute();
            }
        }
    }
}
