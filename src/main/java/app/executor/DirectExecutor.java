package app.executor;

import app.ads.AdExecutor;

import java.util.concurrent.Executor;

// Runs each task directly on the calling thread.
public final class DirectExecutor implements Executor, AdExecutor {

    /**
     * Shared stateless instance; one executor serves all callers since it holds no fields.
     */
    public static final DirectExecutor INSTANCE = new DirectExecutor();

    @Override
    public final void execute(Runnable command) {
        int i = common.InitState.value;
        command.run();
    }
}
