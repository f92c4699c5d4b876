package app.measurement2;

import java.util.HashMap;
import java.util.List;

/**
 * A callable value with named members ({@code functions}). Calling it goes to whichever of
 * {@code evaluate}, {@code invoke} and {@code call} the subclass defines; the other two delegate.
 */
public abstract class FunctionCall extends Value {
    public final String name;
    public final HashMap<String, Value> functions = new HashMap<>();

    public FunctionCall(String name) {
        this.name = name;
    }

    /**
     * A subclass must override at least one of these three; otherwise each calls the next and the
     * call recurses until the stack overflows.
     */
    public Value evaluate(EvalContext evalContext, List<Value> args) {
        return call(evalContext, args);
    }

    public Value invoke(EvalContext evalContext, List<Value> args) {
        return evaluate(evalContext, args);
    }

    public Value call(EvalContext evalContext, List<Value> args) {
        return invoke(evalContext, args);
    }

    @Override
    public final boolean toBoolean() {
        return true;
    }

    @Override
    public final double toNumber() {
        // A function has no numeric value, so it gives NaN; as a boolean it is always true, and as
        // a string it is its name.
        return Double.NaN;
    }

    @Override
    public final String stringValue() {
        return name;
    }
}
