package app.measurement2;

public final class BadWireTypeException extends ProtoRuntimeException {
    public BadWireTypeException() {
        super("Protocol message tag had invalid wire type.");
    }
}
