package app.measurement2;

import java.io.IOException;

/** The encoder ran past the end of its byte array. */
public final class OutputOverflowException extends IOException {
    public OutputOverflowException(Throwable cause) {
        super("Out of space in the output array", cause);
    }

    public OutputOverflowException(String message, Throwable cause) {
        super("Out of space in the output array: " + message, cause);
    }
}
