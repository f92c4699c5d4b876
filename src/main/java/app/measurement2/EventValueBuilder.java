package app.measurement2;

public final class EventValueBuilder extends ProtoBuilder implements ProtoMarker {
    public EventValueBuilder() {
        super(EventValueMessage.defaultInstance());
    }

    public EventValueBuilder(int i) {
        super(EventValueMessage.defaultInstance());
    }
}
