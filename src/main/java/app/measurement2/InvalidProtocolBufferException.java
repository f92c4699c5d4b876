/*
 * Parse failure carrying a message; the base of the wire-type error.
 */
package app.measurement2;

import proto.ProtoException;

public class InvalidProtocolBufferException extends ProtoException {
    public InvalidProtocolBufferException(String message) {
        super(message);
    }
}
