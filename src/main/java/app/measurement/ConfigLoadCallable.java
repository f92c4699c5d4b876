/*
 * Defers building a RemoteConfigFunction around a new ConfigLoader for the given store and app id
 * until call() runs, so every call creates a fresh loader.
 */
package app.measurement;

import app.measurement2.RemoteConfigFunction;
import config.ConfigLoader;
import java.util.concurrent.Callable;

public final class ConfigLoadCallable implements Callable {
    public final RemoteConfigStore owner;
    public final String appId;

    public ConfigLoadCallable(RemoteConfigStore owner, String appId) {
        this.owner = owner;
        this.appId = appId;
    }

    @Override
    public final Object call() {
        return new RemoteConfigFunction(new ConfigLoader(owner, appId));
    }
}
