package app.measurement2;

import proto.ProtoException;

public class ProtoRuntimeException extends ProtoException {
    public ProtoRuntimeException(String message) {
        super(message);
    }
}
