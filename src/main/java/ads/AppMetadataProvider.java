/*
 * Each call returns a new script function; each run of it builds a fresh map from the captured
 * appId and the store's current gmp app id for that id. Because the store is asked at run time,
 * not when the function is made, a config change shows at the next run.
 */
package ads;

import app.measurement.RemoteConfigStore;
import app.measurement2.EvalContext;
import app.measurement2.FunctionCall;
import app.measurement2.StringValue;
import app.measurement2.Value;
import app.measurement2.ValueMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Creates internal.appMetadata for an app's EES program: calling it gives the app's ids (app_id,
 * and gmp_app_id when the config names one).
 */
public final class AppMetadataProvider implements Callable {
    public final RemoteConfigStore store;
    public final int kind;
    public final String appId;

    public AppMetadataProvider(RemoteConfigStore store, int kind, String appId) {
        this.store = store;
        this.kind = kind;
        this.appId = appId;
    }

    @Override
    public final Object call() {
        return new FunctionCall("internal.appMetadata") {
            @Override
            public Value invoke(EvalContext evalContext, List<Value> args) {
                // Each run starts from an empty map, and the script's arguments are not read.
                ValueMap metadata = new ValueMap();
                metadata.put("app_id", new StringValue(appId));
                String gmpAppId = store.getGmpAppId(appId);
                // A missing or empty gmp app id leaves the key out rather than storing an empty
                // string.
                if (gmpAppId != null && !gmpAppId.isEmpty()) {
                    metadata.put("gmp_app_id", new StringValue(gmpAppId));
                }
                return metadata;
            }
        };
    }
}
