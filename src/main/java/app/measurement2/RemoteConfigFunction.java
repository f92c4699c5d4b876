package app.measurement2;

import config.RemoteConfigSource;
import java.util.List;

/** Provides the internal.remoteConfig object. */
public final class RemoteConfigFunction extends FunctionCall {

    public RemoteConfigFunction(
            RemoteConfigSource remoteConfigSource) {
        super("internal.remoteConfig");

        // Map the getValue API to the GetValue object
        functions.put("getValue", new GetValueFunction(remoteConfigSource));
    }

    @Override
    public final Value evaluate(EvalContext evaluationContext, List<Value> args) {
        // Nothing to do when the property is evaluated
        return Value.UNDEFINED;
    }

}
