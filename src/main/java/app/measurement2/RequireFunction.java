/*
 * Script function "require" that turns a name into an API value. It evaluates its single argument
 * to a string, returns a cached result when one exists, and otherwise calls the factory the
 * registry holds under that name. Only results that are FunctionCall instances are cached.
 */
package app.measurement2;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public final class RequireFunction extends FunctionCall {
    public final ApiRegistry apiFactories;
    public final HashMap loaded = new HashMap<>();

    public RequireFunction(ApiRegistry apiRegistry) {
        super("require");
        apiFactories = apiRegistry;
    }

    @Override
    public final Value invoke(EvalContext evalContext, List list) {
        // Exactly one argument is required, checked before anything is evaluated.
        FunctionUtil.checkArgumentCount("require", 1, list);
        String stringValue = evalContext.evaluate((Value) list.get(0)).stringValue();
        if (loaded.containsKey(stringValue)) {
            return (Value) loaded.get(stringValue);
        }
        ApiRegistry apiRegistry = apiFactories;
        Value create;
        // An unknown name yields Value.UNDEFINED instead of an error.
        if (apiRegistry.factories.containsKey(stringValue)) {
            Callable callable = (Callable) apiRegistry.factories.get(stringValue);
            try {
                create = (Value) callable.call();
            } catch (Exception e) {
                // Any exception from the factory surfaces as IllegalStateException naming the
                // requested key.
                throw new IllegalStateException("Failed to create API implementation: ".concat(String.valueOf(stringValue)));
            }
        } else {
            create = Value.UNDEFINED;
        }
        // Results that are not FunctionCall instances are not cached, so their factory runs again
        // on the next require of the same name.
        if (create instanceof FunctionCall) {
            loaded.put(stringValue, (FunctionCall) create);
        }
        return create;
    }
}
