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
    public final int compare(Object obj, Object obj2) {
        Value value = (Value) obj;
        Value value2 = (Value) obj2;
        FunctionCall functionCall = function;
        EvalContext evalContext = this.evalContext;
        int compareTo;
        if (value instanceof UndefinedValue) {
            return value2 instanceof UndefinedValue ? 0 : 1;
        } else if (value2 instanceof UndefinedValue) {
            return -1;
        } else {
            if (functionCall == null) {
                compareTo = value.stringValue().compareTo(value2.stringValue());
            } else {
                compareTo = (int) FunctionUtil.sign(functionCall.invoke(evalContext, Arrays.asList(value, value2)).numberValue().doubleValue());
            }
            return compareTo;
        }
    }
}
