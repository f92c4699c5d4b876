package app.measurement2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The scope a program runs in. {@code values} binds names to values or to API factories
 * (Callables), which are created once on first use, as {@code require} does. A name "a.b" not bound
 * itself is the member b of the value bound to a.
 */
public final class EvalContext {
    public final HashMap values = new HashMap();
    public final RequireFunction require = new RequireFunction(new ApiRegistry(values));
    public final List<CommandHandler> handlers = new ArrayList<>();
    public final CommandHandler functionHandler = new FunctionCommandHandler();

    public EvalContext() {
        // Binding require lets programs look it up by name like any other value.
        values.put("require", require);
        // Order matters: the first handler whose operators contain the command runs it.
        handlers.add(new ArithmeticFunction());
        handlers.add(new LogicalOperatorHandler());
    }

    /** Runs a statement; other values stand for themselves. */
    public final Value evaluate(Value value) {
        if (!(value instanceof FunctionValue)) {
            return value;
        }
        FunctionValue statement = (FunctionValue) value;
        Command operator = FunctionUtil.operatorFor(statement.name);
        for (CommandHandler handler : handlers) {
            // A name that maps to no operator skips every handler and goes to functionHandler.
            if (operator != null && handler.operators.contains(operator)) {
                return handler.evaluate(statement.name, this, statement.args);
            }
        }
        return functionHandler.execute(statement.name, this, statement.args);
    }

    public final boolean isDefined(String name) {
        return get(name) != null;
    }

    /** The value bound to the name, or null. */
    public final Value get(String name) {
        Object value = values.get(name);
        // A factory binding is resolved through require, with the name as the only argument.
        if (value instanceof Callable) {
            List<Value> args = new ArrayList<>();
            args.add(new StringValue(name));
            return require.invoke(this, args);
        }
        if (value != null) {
            return (Value) value;
        }
        // Splits at the last dot: for "a.b.c", c is looked up in the value of "a.b", which is
        // itself resolved recursively.
        int dot = name.lastIndexOf('.');
        // No dot, or a leading dot as in ".x", leaves the name unbound.
        if (dot <= 0) {
            return null;
        }
        Value owner = get(name.substring(0, dot));
        // Only a FunctionCall owner has members. Any other owner gives null.
        return owner instanceof FunctionCall ? ((FunctionCall) owner).functions.get(name.substring(dot + 1)) : null;
    }
}
