package app.measurement2;

public final class EmptyRequestBuilder extends BaseFunction implements Callable2 {
    public EmptyRequestBuilder() {
        super(AppInfo.getDefaultInstanceForType());
    }
}
