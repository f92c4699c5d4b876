/*
 * Static helpers for the interpreter's commands: look up a Command by its exact enum name, check
 * argument counts, and take a number's sign.
 */
package app.measurement2;

import java.util.List;

public final class FunctionUtil {
    private FunctionUtil() {
    }

    /** The command of that name, or null if no command has it. */
    public static Command operatorFor(String name) {
        // Linear scan over every constant, comparing name() exactly, so the case must match.
        for (Command operator : Command.values()) {
            if (operator.name().equals(name)) {
                return operator;
            }
        }
        return null;
    }

    public static Command getFunctionType(String name) {
        Command operator = operatorFor(name);
        if (operator == null) {
            throw new IllegalArgumentException(String.format("Unsupported commandName: %s", name));
        }
        return operator;
    }

    public static void checkArgumentCount(String name, int count, List args) {
        if (args.size() != count) {
            // Example: name "getValue", count 1 and two args give "getValue operation requires 1
            // parameters found 2".
            throw new IllegalArgumentException(String.format("%s operation requires %s parameters found %s", name, count, args.size()));
        }
    }

    public static double sign(double d) {
        return Math.signum(d);
    }
}
