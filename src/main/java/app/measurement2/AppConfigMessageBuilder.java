package app.measurement2;

public final class AppConfigMessageBuilder extends ProtoBuilder implements ProtoMarker {
    public AppConfigMessageBuilder() {
        super(AppConfigMessage.defaultInstance());
    }
}
