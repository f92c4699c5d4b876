package app.measurement2;

public final class IntegerValueFunction extends ProtoBuilder implements ProtoMarker {

    public IntegerValueFunction(int i) {
        super(IntegerValueFactory.getDefaultInstance());
    }
}
