package m6;

public final class aUM_2 {

    // Fails when the value of the expression expr is null.
    public static void AUZ(String expr, Object value) {
        if (value == null) {
            throw new NullPointerException(expr + " must not be null");
        }
    }
}
