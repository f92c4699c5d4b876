package app.measurement2;

/** The commands a program can apply, by name. */
public enum Command {
    /**
     * Handlers list these constants in their operators to claim a statement.
     */
    ADD,
    AND,
    DIVIDE,
    MODULUS,
    MULTIPLY,
    NEGATE,
    NOT,
    OR,
    POST_DECREMENT,
    POST_INCREMENT,
    PRE_DECREMENT,
    PRE_INCREMENT,
    SUBTRACT
}
