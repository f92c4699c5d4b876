package app.measurement2;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the commands of one group (arithmetic, logic, function calls). A handler defines
 * {@code evaluate} or {@code execute}; the other delegates.
 */
public abstract class CommandHandler {
    public final List<Command> operators = new ArrayList<>();

    /**
     * A subclass must override evaluate or execute; if it overrides neither, each calls the other
     * until the stack overflows.
     */
    public Value evaluate(String name, EvalContext evalContext, ArrayList<Value> args) {
        return execute(name, evalContext, args);
    }

    public Value execute(String name, EvalContext evalContext, ArrayList<Value> args) {
        return evaluate(name, evalContext, args);
    }

    /**
     * Always throws, so it never returns to its caller.
     */
    public final void unsupported(String name) {
        throw new IllegalArgumentException(String.format("Command not supported: %s", name));
    }
}
