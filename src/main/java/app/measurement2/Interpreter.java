package app.measurement2;

/** Holds the root scope programs run in. */
public final class Interpreter {
    /**
     * Final, so this interpreter keeps one root scope for its whole life.
     */
    public final EvalContext rootScope = new EvalContext();
}
