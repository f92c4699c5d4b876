package app.measurement;

import java.util.LinkedHashMap;
import common.Preconditions;
import proto.RemoteConfig;
import proto.EesRuntime;
import cache.LruCache;

/**
 * Caches up to 20 EES runtimes keyed by app id, built on a miss from the remote config store.
 */
public final class EesRuntimeCache extends LruCache {
    public final RemoteConfigStore store;

    public EesRuntimeCache(RemoteConfigStore remoteConfigStore) {
        // At most 20 app runtimes are held; past that, the least recently used one is evicted.
        super(20);
        this.store = remoteConfigStore;
    }

    // Loads the config for the key if needed, then returns its runtime from a snapshot of the cache.
    @Override
    public final Object create(Object key) {
        EesRuntime runtime;
        String appId = (String) key;
        Preconditions.checkNotEmpty(appId);
        RemoteConfigStore remoteConfigStore = this.store;
        // Initialization must run before the store is queried.
        remoteConfigStore.ensureInitialized();
        // The first check throws on an empty id before the store is touched.
        Preconditions.checkNotEmpty(appId);
        // Keys with no remote config map to null.
        if (remoteConfigStore.hasRemoteConfig(appId)) {
            // A key present with a null entry is treated like an absent one and loaded.
            if (!remoteConfigStore.parsedConfigs.containsKey(appId) || remoteConfigStore.parsedConfigs.getOrDefault(appId, null) == null) {
                remoteConfigStore.loadConfigIfMissing(appId);
            } else {
                // A config that is already parsed is used as is; only its EES programs are loaded.
                remoteConfigStore.loadEesPrograms(appId, (RemoteConfig) remoteConfigStore.parsedConfigs.getOrDefault(appId, null));
            }
            // The map is copied under the manager's lock so the read sees a consistent view.
            synchronized (remoteConfigStore.eesRuntimes) {
                // Null when loading produced no runtime for this app id.
                runtime = (EesRuntime) new LinkedHashMap(remoteConfigStore.eesRuntimes.map).get(appId);
            }
        } else {
            runtime = null;
        }
        return runtime;
    }
}
