/*
 * Implements getValue through invoke, which FunctionCall's evaluate and call reach by delegation.
 * The single argument is evaluated in the caller's scope and its string form is used as the key;
 * an absent setting yields UNDEFINED.
 */
package app.measurement2;

import config.RemoteConfigSource;
import java.util.List;

/** {@code getValue(key)} of internal.remoteConfig: the app's remote config setting, or undefined. */
public final class GetValueFunction extends FunctionCall {
    public final RemoteConfigSource source;

    public GetValueFunction(RemoteConfigSource remoteConfigSource) {
        super("getValue");
        this.source = remoteConfigSource;
    }

    @Override
    public final Value invoke(EvalContext evalContext, List<Value> args) {
        FunctionUtil.checkArgumentCount("getValue", 1, args);
        String value = source.getValue(evalContext.evaluate(args.get(0)).stringValue());
        return value == null ? Value.UNDEFINED : new StringValue(value);
    }
}
