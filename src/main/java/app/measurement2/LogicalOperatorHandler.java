package app.measurement2;

import java.util.ArrayList;

public final class LogicalOperatorHandler extends CommandHandler {
    public LogicalOperatorHandler() {
        this.commands.add(LogicalOperator.AND);
        this.commands.add(LogicalOperator.NOT);
        this.commands.add(LogicalOperator.OR);
    }

    @Override
    public final Value execute(String name, EvalContext evalContext, ArrayList args) {
        boolean negated = false;
        LogicalOperator logicalOperator = FunctionUtil.operatorFor(name);
        if (logicalOperator == LogicalOperator.AND) {
            FunctionUtil.checkArgCount("AND", 2, args);
            // AND and OR short-circuit: the second argument is evaluated only when the first does
            // not decide the result. The deciding operand is returned as is, not converted to a
            // boolean.
            Value first = evalContext.evaluate((Value) args.get(0));
            if (!first.toBoolean()) {
                return first;
            }
            return evalContext.evaluate((Value) args.get(1));
        } else if (logicalOperator == LogicalOperator.NOT) {
            FunctionUtil.checkArgCount("NOT", 1, args);
            if (!evalContext.evaluate((Value) args.get(0)).toBoolean()) {
                negated = true;
            }
            // NOT, unlike AND and OR, always yields a new BooleanValue.
            return new BooleanValue(Boolean.valueOf(negated));
        } else if (logicalOperator != LogicalOperator.OR) {
            rejectCommand(name);
            // Reached only if rejectCommand returns without throwing.
            throw null;
        } else {
            FunctionUtil.checkArgCount("OR", 2, args);
            Value first = evalContext.evaluate((Value) args.get(0));
            if (first.toBoolean()) {
                return first;
            }
            return evalContext.evaluate((Value) args.get(1));
        }
    }
}
