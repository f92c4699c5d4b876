package validation;

public final class Validator {

    /** Throws NullPointerException naming the value when it is null. */
    public static void checkNotNull(String name, Object value) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
    }

    public static boolean areEqual(Object first, Object second) {
        // Two nulls count as equal; otherwise first's equals decides.
        return first == null ? second == null : first.equals(second);
    }
}
