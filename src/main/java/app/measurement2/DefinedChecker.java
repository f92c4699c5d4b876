package app.measurement2;

/** Tells whether an enum number is known. */
public interface DefinedChecker {
    boolean isDefined(int number);
}
