package app.measurement;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * A task of the worker or network queue. Tasks for the front of the queue come first, the others
 * in the order they were posted; a failure is logged with the task's error message.
 */
public final class MeasurementTask extends FutureTask implements Comparable {
    public final TaskExecutor executor;
    public final long sequence;
    public final boolean front;
    public final String errorMessage;

    public MeasurementTask(TaskExecutor executor, Callable callable, boolean front) {
        super(callable);
        this.executor = executor;
        // One shared counter, so tasks with the same front flag run in the order they were posted.
        this.sequence = TaskExecutor.nextId.getAndIncrement();
        this.front = front;
        this.errorMessage = "Task exception on worker thread";
    }

    public MeasurementTask(TaskExecutor executor, Runnable runnable, boolean front, String errorMessage) {
        super(runnable, null);
        this.executor = executor;
        this.sequence = TaskExecutor.nextId.getAndIncrement();
        this.front = front;
        this.errorMessage = errorMessage;
    }

    @Override
    public final int compareTo(Object other) {
        MeasurementTask task = (MeasurementTask) other;
        if (front != task.front) {
            // A front task sorts before every other task, whatever its sequence.
            return front ? -1 : 1;
        }
        return Long.compare(sequence, task.sequence);
    }

    @Override
    protected final void setException(Throwable throwable) {
        // Logged before the future stores the failure, so the error shows even if nobody calls
        // get().
        executor.core.getLogger().errorLogger.logMessage(errorMessage, throwable);
        super.setException(throwable);
    }
}
