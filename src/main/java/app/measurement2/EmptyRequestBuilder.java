package app.measurement2;

public final class EmptyRequestBuilder extends ProtoBuilder implements ProtoMarker {
    public EmptyRequestBuilder() {
        super(AppInfo.getDefaultInstanceForType());
    }
}
