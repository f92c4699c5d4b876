/*
 * Runnable that captures one property write, made of two strings, a value and a timestamp, and
 * replays it on the host when run.
 */
package app.measurement;

public final class DeferredEventTask
        implements Runnable {
    public final String firstArg;
    public final String secondArg;
    public final Object value;
    public final MeasurementHost owner;
    public final long timestamp;

    public DeferredEventTask(MeasurementHost owner, String firstArg, String secondArg, Object value, long timestamp) {
        this.owner = owner;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.value = value;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        MeasurementHost host = this.owner;
        String firstArg = this.firstArg;
        String secondArg = this.secondArg;
        Object value = this.value;
        long timestamp = this.timestamp;
        // The order differs from the constructor's: timestamp and value come first here, then the
        // two strings.
        host.setPropertyValue(timestamp, value, firstArg, secondArg);
    }
}
