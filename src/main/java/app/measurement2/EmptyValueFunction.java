package app.measurement2;

public final class EmptyValueFunction extends BaseFunction implements Callable2 {

    public EmptyValueFunction() {
        super(ValueType.getDefaultInstanceForType());
    }
}
