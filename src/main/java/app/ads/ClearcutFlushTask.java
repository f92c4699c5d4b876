/*
 * Runnable that casts its target to a ClearcutLogger and flushes it; any other target type throws
 * ClassCastException.
 */
package app.ads;

public final class ClearcutFlushTask implements Runnable {
    public final int kind;
    public final Object target;

    public ClearcutFlushTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // Kind 1, the only one: flush a ClearcutLogger.
    @Override
    public final void run() {
        ((ClearcutLogger) this.target).flush();
    }
}
