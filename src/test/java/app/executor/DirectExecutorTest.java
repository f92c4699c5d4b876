/*
 * Checks that DirectExecutor runs a task on the calling thread before execute returns.
 */
package app.executor;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class DirectExecutorTest {

    @Test
    public void runsTaskOnCallingThreadBeforeReturning() {
        // A one-slot array lets the lambda record the thread it ran on.
        Thread[] ran = new Thread[1];
        DirectExecutor.INSTANCE.execute(() -> ran[0] = Thread.currentThread());
        assertSame(Thread.currentThread(), ran[0]);
    }
}
