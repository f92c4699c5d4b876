/*
 * Thrown by mergeFrom when a tag's wire type disagrees with the field's kind.
 */
package app.measurement2;

public final class InvalidWireTypeException extends InvalidProtocolBufferException {
    public InvalidWireTypeException() {
        super("Protocol message tag had invalid wire type.");
    }
}
