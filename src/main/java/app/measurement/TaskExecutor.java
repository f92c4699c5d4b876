/*
 * Runs measurement work on two lazily started threads: a worker fed by a priority queue and a
 * network thread fed by a FIFO queue. Posting wraps a Runnable or Callable in a MeasurementTask
 * and adds it under lock, then starts the thread on first use or wakes it through its lock.
 * waitForResult lets a caller block until a posted task fills a reference. flush and the assert
 * methods check which thread is calling.
 */
package app.measurement;

import common.Preconditions;

import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class TaskExecutor extends InitializableHelper {
    public final Object lock = new Object();
    public final Semaphore permits = new Semaphore(2);
    public final PriorityBlockingQueue workerQueue = new PriorityBlockingQueue < MeasurementTask > ();
    public final LinkedBlockingQueue networkQueue = new LinkedBlockingQueue < MeasurementTask > ();
    public final ExceptionLogger workerExceptionHandler;
    public final ExceptionLogger networkExceptionHandler;


    public static final AtomicLong nextId = new AtomicLong(Long.MIN_VALUE);
    public WorkerThread workerThread;
    public WorkerThread networkThread;

    public final MeasurementTask submit(Callable callable) {
        checkInitialized();
        MeasurementTask task = new MeasurementTask(this, callable, false);
        // On the worker itself the callable runs inline, ahead of any queued tasks, and the
        // warning reports that it skipped them.
        if (Thread.currentThread() == workerThread) {
            if (!workerQueue.isEmpty()) {
                core.getLogger().warnLogger.logSimple("Callable skipped the worker queue.");
            }
            task.run();
        } else {
            enqueueWorker(task);
        }
        return task;
    }

    public final Object waitForResult(AtomicReference reference, long timeout, String what, Runnable runnable) {
        // Posting while holding the reference's monitor keeps the task from notifying before wait
        // begins; the posted runnable must set the reference and notify it, as StringResultTask
        // does.
        synchronized (reference) {
            core.getTaskExecutor().postToWorker(runnable);
            try {
                reference.wait(timeout);
            } catch (InterruptedException e) {
                core.getLogger().warnLogger.logSimple("Interrupted waiting for " + what);
                return null;
            }
        }
        Object result = reference.get();
        // A null result is reported as a timeout, so a task that stores null reads the same as one
        // that never finished.
        if (result == null) {
            core.getLogger().warnLogger.logSimple("Timed out waiting for ".concat(what));
        }
        return result;
    }

    public TaskExecutor(MeasurementCore core) {
        super(core);
        this.workerExceptionHandler = new ExceptionLogger(this, "Thread death: Uncaught exception on worker thread");
        this.networkExceptionHandler = new ExceptionLogger(this, "Thread death: Uncaught exception on network thread");
    }

    public final void enqueueWorker(MeasurementTask task) {
        // Holding the lock while checking and creating the thread ensures only one worker thread
        // is ever started.
        synchronized (lock) {
            workerQueue.add(task);
            WorkerThread worker = workerThread;
            if (worker == null) {
                workerThread = new WorkerThread(this, "Measurement Worker", workerQueue);
                workerThread.setUncaughtExceptionHandler(workerExceptionHandler);
                workerThread.start();
            } else {
                // An existing thread is woken through its lock so it notices the new task.
                synchronized (worker.lock) {
                    worker.lock.notifyAll();
                }
            }
        }
    }

    public final void postToNetwork(Runnable command) {
        checkInitialized();
        MeasurementTask task = new MeasurementTask(this, command, false, "Task exception on network thread");
        synchronized (lock) {
            networkQueue.add(task);
            WorkerThread network = networkThread;
            if (network == null) {
                networkThread = new WorkerThread(this, "Measurement Network", networkQueue);
                networkThread.setUncaughtExceptionHandler(networkExceptionHandler);
                networkThread.start();
            } else {
                synchronized (network.lock) {
                    network.lock.notifyAll();
                }
            }
        }
    }

    @Override
    public final boolean onInitialize() {
        return false;
    }

    @Override
    public final void flush() {
        // Only checks that the caller is the worker thread; nothing is flushed.
        if (Thread.currentThread() != workerThread) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }
    
    public final boolean isOnWorkerThread() {
        return Thread.currentThread() == workerThread;
    }
    
    public final void postToWorker(Runnable runnable) {
        checkInitialized();
        Preconditions.checkNotNull(runnable);
        enqueueWorker(new MeasurementTask(this, runnable, false, "Task exception on worker thread"));
    }
    
    public final void assertNetworkThread() {
        if (Thread.currentThread() != networkThread) {
            throw new IllegalStateException("Call expected from network thread");
        }
    }

    public final void postToWorkerFront(Runnable runnable) {
        checkInitialized();
        // The true flag, where the other posts pass false, goes to MeasurementTask, whose ordering
        // in the priority queue decides where the task lands.
        enqueueWorker(new MeasurementTask(this, runnable, true, "Task exception on worker thread"));
    }

    public final void execute(Runnable runnable) {
        // Network execution is simply postToNetwork.
        postToNetwork(runnable);
    }

    public final void assertOnTaskThread() {
        // Same worker-thread check as flush.
        flush();
    }
}
