/*
 * Uncaught-exception handler that records the throwable, tagged with the stored thread name,
 * through the executor's error logger.
 */
package app.measurement;

public final class ExceptionLogger
        implements Thread.UncaughtExceptionHandler {
    public final TaskExecutor owner;
    public final String threadName;

    @Override
    public final synchronized void uncaughtException(Thread thread, Throwable throwable) {
        this.owner
            .core.getLogger().errorLogger.logMessage(this.threadName, throwable);
    }

    public ExceptionLogger(TaskExecutor taskExecutor, String string) {
        this.owner = taskExecutor;
        this.threadName = string;
    }
}
