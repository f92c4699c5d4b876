package app.measurement2;

public final class EmptyValueFunction extends ProtoBuilder implements ProtoMarker {

    public EmptyValueFunction() {
        super(ValueType.getDefaultInstanceForType());
    }
}
