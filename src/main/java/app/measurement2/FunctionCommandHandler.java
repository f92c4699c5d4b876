/*
 * Looks up a command name in the evaluation context and, when it is bound to a FunctionCall,
 * invokes it with the given arguments.
 */
package app.measurement2;

import java.util.ArrayList;

public final class FunctionCommandHandler extends CommandHandler {
    @Override
    public final Value execute(String name, EvalContext evalContext, ArrayList args) {
        if (name != null && !name.isEmpty() && evalContext.isDefined(name)) {
            Value value = evalContext.get(name);
            if (value instanceof FunctionCall) {
                return ((FunctionCall) value).call(evalContext, args);
            }
            // A name that is defined but bound to a non-function value gets this message, while an
            // empty or undefined name gets the command-not-found message.
            throw new IllegalArgumentException(String.format("Function %s is not defined", name));
        }
        throw new IllegalArgumentException(String.format("Command not found: %s", name));
    }
}
