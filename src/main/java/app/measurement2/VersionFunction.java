/*
 * A function named getVersion that ignores its context and arguments and returns the number 0.
 */
package app.measurement2;

import java.util.List;

public final class VersionFunction extends FunctionCall {
    public VersionFunction() {
        super("getVersion");
    }

    @Override
    public final Value call(EvalContext evaluationContext, List list) {
        return new NumberValue(Double.valueOf(0.0d));
    }
}
