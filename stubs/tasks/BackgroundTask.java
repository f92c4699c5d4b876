// Stand-in for the VPN SDK's task library (not served by any registry): runs a Callable on a
// background thread and then hands the finished task to a continuation.
package tasks;

import java.util.concurrent.Callable;

public class BackgroundTask<T> {
    private final Thread thread;

    private BackgroundTask(Callable<T> callable) {
        thread = new Thread(() -> {
            try {
                callable.call();
            } catch (Exception ignored) {
            }
        });
        thread.start();
    }

    public static <T> BackgroundTask<T> call(Callable<T> callable) {
        return new BackgroundTask<>(callable);
    }

    public void then(Continuation continuation) {
        new Thread(() -> {
            try {
                thread.join();
            } catch (InterruptedException ignored) {
            }
            continuation.then(this);
        }).start();
    }

    public interface Continuation {
        void then(BackgroundTask<?> task);
    }
}
