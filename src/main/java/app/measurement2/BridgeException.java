/*
 * Checked exception that only wraps the throwable given as its cause.
 */
package app.measurement2;

public final class BridgeException extends Exception {
    public BridgeException(Throwable th) {
        super(th);
    }
}
