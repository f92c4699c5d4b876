package app.measurement2;

public final class RepeatedStringBuilder extends ProtoBuilder implements ProtoMarker {
    public RepeatedStringBuilder() {
        super(RepeatedStringMessage.defaultInstance());
    }
}
