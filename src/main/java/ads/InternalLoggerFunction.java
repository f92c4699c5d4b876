/*
 * Builds a script-callable logging function over the store's core logger; each run evaluates its
 * arguments in the caller's context, joins their string forms and writes one verbose line.
 */
package ads;

import app.measurement.RemoteConfigStore;
import app.measurement2.EvalContext;
import app.measurement2.FunctionCall;
import app.measurement2.Value;
import java.util.List;
import java.util.concurrent.Callable;

/** Creates internal.logger for an EES program: calling it writes its arguments to the verbose log. */
public final class InternalLoggerFunction implements Callable {
    public final int kind;
    public final RemoteConfigStore store;

    public InternalLoggerFunction(int kind, RemoteConfigStore store) {
        this.kind = kind;
        this.store = store;
    }

    @Override
    public final Object call() {
        return new FunctionCall("internal.logger") {
            @Override
            public Value invoke(EvalContext evalContext, List<Value> args) {
                StringBuilder text = new StringBuilder();
                for (Value arg : args) {
                    // A space goes only between values, so arguments a and b give "a b"; no
                    // arguments logs an empty message.
                    if (text.length() > 0) {
                        text.append(' ');
                    }
                    text.append(evalContext.evaluate(arg).stringValue());
                }
                store.core.getLogger().verboseLogger.logMessage("EES log", text.toString());
                // Scripts always get undefined back from logging.
                return Value.UNDEFINED;
            }
        };
    }
}
