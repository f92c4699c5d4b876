package app.measurement2;

public final class IntegerValueFunction extends BaseFunction implements Callable2 {

    public IntegerValueFunction(int i) {
        super(IntegerValueFactory.getDefaultInstance());
    }
}
