/*
 * Evaluates AND, OR and NOT over argument expressions in an evaluation context, and the
 * constructor registers those three operators. AND and OR short-circuit and return the deciding
 * operand's value itself, not a boolean.
 */
package app.measurement2;

import java.util.ArrayList;

public final class LogicalOperatorHandler extends CommandHandler {
    public LogicalOperatorHandler() {
        this.operators.add(Command.AND);
        this.operators.add(Command.NOT);
        this.operators.add(Command.OR);
    }

    @Override
    public final Value execute(String name, EvalContext evalContext, ArrayList args) {
        boolean negated = false;
        Command command = FunctionUtil.operatorFor(name);
        if (command == Command.AND) {
            FunctionUtil.checkArgumentCount("AND", 2, args);
            // A falsy first operand is returned as the result and the second operand is never
            // evaluated. Otherwise the result is the second operand's evaluated value.
            Value first = evalContext.evaluate((Value) args.get(0));
            if (!first.toBoolean()) {
                return first;
            }
            return evalContext.evaluate((Value) args.get(1));
        } else if (command == Command.NOT) {
            FunctionUtil.checkArgumentCount("NOT", 1, args);
            // NOT always returns a new BooleanValue, which is true exactly when the operand
            // evaluates falsy.
            if (!evalContext.evaluate((Value) args.get(0)).toBoolean()) {
                negated = true;
            }
            return new BooleanValue(Boolean.valueOf(negated));
        } else if (command != Command.OR) {
            unsupported(name);
            // Reached only if unsupported returns without throwing.
            throw null;
        } else {
            FunctionUtil.checkArgumentCount("OR", 2, args);
            Value first = evalContext.evaluate((Value) args.get(0));
            if (first.toBoolean()) {
                return first;
            }
            return evalContext.evaluate((Value) args.get(1));
        }
    }
}
