package app.measurement2;

import java.io.IOException;

/** The encoder ran past the end of its byte array. */
public final class OutOfSpaceException extends IOException {
    /**
     * Both constructors keep the cause for the stack trace.
     */
    public OutOfSpaceException(Throwable cause) {
        super("Out of space in the output array", cause);
    }

    public OutOfSpaceException(String message, Throwable cause) {
        super("Out of space in the output array: " + message, cause);
    }
}
