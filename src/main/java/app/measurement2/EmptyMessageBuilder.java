package app.measurement2;

public final class EmptyMessageBuilder extends BaseFunction implements Callable2 {
    public EmptyMessageBuilder() {
        super(EmptyMessage.instance());
    }
}
