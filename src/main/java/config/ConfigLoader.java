package config;

import app.measurement.RemoteConfigStore;

/** The settings of one app's remote config, as the config store holds them. */
public final class ConfigLoader implements RemoteConfigSource {
    public final RemoteConfigStore store;
    public final String appId;

    public ConfigLoader(RemoteConfigStore store, String appId) {
        this.store = store;
        this.appId = appId;
    }

    @Override
    public final String getValue(String key) {
        // Reads the store on every call under this app's id. Nothing is cached here.
        return store.getStringProperty(appId, key);
    }
}
