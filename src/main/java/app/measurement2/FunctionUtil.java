package app.measurement2;

import java.util.List;

public final class FunctionUtil {
    private FunctionUtil() {
    }

    /** The command of that name, or null if no command has it. */
    public static LogicalOperator operatorFor(String name) {
        for (LogicalOperator operator : LogicalOperator.values()) {
            if (operator.name().equals(name)) {
                return operator;
            }
        }
        return null;
    }

    public static LogicalOperator getFunctionType(String name) {
        LogicalOperator operator = operatorFor(name);
        if (operator == null) {
            throw new IllegalArgumentException(String.format("Unsupported commandName: %s", name));
        }
        return operator;
    }

    public static void checkArgumentCount(String name, int count, List args) {
        if (args.size() != count) {
            throw new IllegalArgumentException(String.format("%s operation requires %s parameters found %s", name, count, args.size()));
        }
    }

    public static void checkArity(String name, int count, List args) {
        checkArgumentCount(name, count, args);
    }

    public static void checkArgCount(String name, int count, List args) {
        checkArgumentCount(name, count, args);
    }

    public static double sign(double d) {
        return Math.signum(d);
    }
}
