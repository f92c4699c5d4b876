package proto;

import java.io.IOException;

/** A message could not be parsed. The decoder throws it without declaring it. */
public class ProtoException extends IOException {
    /**
     * A subclass of IOException, so catch IOException also catches it.
     */
    public ProtoException(String message) {
        super(message);
    }
}
