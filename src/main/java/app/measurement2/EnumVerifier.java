package app.measurement2;

/** Tells whether an enum number is known. */
public interface EnumVerifier {
    /**
     * False for any number that maps to no known constant.
     */
    boolean isInRange(int number);
}
