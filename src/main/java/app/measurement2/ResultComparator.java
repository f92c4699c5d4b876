/*
 * Comparator for sorting script values, either by string order or by a user comparison function
 * evaluated in the given context.
 */
package app.measurement2;

import java.util.Arrays;
import java.util.Comparator;

public final class ResultComparator implements Comparator {
    public final FunctionCall function;
    public final EvalContext evalContext;

    public ResultComparator(FunctionCall functionCall, EvalContext evalContext) {
        function = functionCall;
        this.evalContext = evalContext;
    }

    @Override
    public final int compare(Object first, Object second) {
        Value left = (Value) first;
        Value right = (Value) second;
        int compareTo;
        // Undefined values sort after everything else, so comparing undefined with "a" gives 1 and
        // two undefined values give 0.
        if (left instanceof UndefinedValue) {
            return right instanceof UndefinedValue ? 0 : 1;
        } else if (right instanceof UndefinedValue) {
            return -1;
        } else {
            if (function == null) {
                compareTo = left.stringValue().compareTo(right.stringValue());
            } else {
                // The user function gets (left, right); its numeric result goes through
                // FunctionUtil.sign and is then cast to int.
                compareTo = (int) FunctionUtil.sign(function.invoke(evalContext, Arrays.asList(left, right)).numberValue().doubleValue());
            }
            return compareTo;
        }
    }
}
