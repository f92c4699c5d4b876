package app.measurement2;

public final class EmptyMessageBuilder extends ProtoBuilder implements ProtoMarker {
    public EmptyMessageBuilder() {
        super(EmptyMessage.getDefaultInstance());
    }
}
