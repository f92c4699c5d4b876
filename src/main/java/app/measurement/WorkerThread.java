/*
 * Drains its queue one task at a time and, when the queue is empty, waits on its own lock for up
 * to 30 seconds. After waking it rechecks the queue under the executor's lock. If the queue is
 * still empty, it clears whichever executor slot points to it and exits, so the slot is cleared
 * only while no task is waiting.
 */
package app.measurement;

import java.util.concurrent.BlockingQueue;

/**
 * Runs the tasks of one queue. Idle for 30 seconds, it ends; the executor starts a new one for the
 * next task. At most two such threads run at a time (the executor's permits).
 */
public final class WorkerThread extends Thread {
    public final Object lock = new Object();
    public final TaskExecutor executor;
    public final BlockingQueue queue;

    public WorkerThread(TaskExecutor executor, String name, BlockingQueue queue) {
        super(name);
        this.executor = executor;
        this.queue = queue;
    }

    @Override
    public final void run() {
        // The permit is held for the whole life of the thread and released in finally, even if a
        // task throws.
        executor.permits.acquireUninterruptibly();
        try {
            while (true) {
                MeasurementTask task = (MeasurementTask) queue.poll();
                if (task != null) {
                    task.run();
                    continue;
                }
                synchronized (lock) {
                    // The queue is peeked again inside the lock so the thread does not wait when a
                    // task arrived after poll().
                    if (queue.peek() == null) {
                        try {
                            lock.wait(30000L);
                        } catch (InterruptedException e) {
                            executor.core.getLogger().warnLogger.logMessage(getName() + " was interrupted", e);
                        }
                    }
                }
                synchronized (executor.lock) {
                    if (queue.peek() == null) {
                        if (executor.workerThread == this) {
                            executor.workerThread = null;
                        } else if (executor.networkThread == this) {
                            executor.networkThread = null;
                        }
                        return;
                    }
                }
            }
        } finally {
            executor.permits.release();
        }
    }
}
