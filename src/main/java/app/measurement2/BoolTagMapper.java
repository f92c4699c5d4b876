package app.measurement2;

public final class BoolTagMapper implements DefinedChecker {
    public static final BoolTagMapper INSTANCE = new BoolTagMapper();

    // Only the numbers 0 to 4 map to a known value.
    @Override
    public final boolean isDefined(int i) {
        int number;
        switch (i) {
            case 0:
                number = 1;
                break;
            case 1:
                number = 2;
                break;
            case 2:
                number = 3;
                break;
            case 3:
                number = 4;
                break;
            case 4:
                number = 5;
                break;
            default:
                number = 0;
                break;
        }
        return number != 0;
    }
}
