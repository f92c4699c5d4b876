package app.measurement;

import java.util.LinkedHashMap;
import common.Preconditions;
import proto.RemoteConfig;
import proto.EesRuntime;
import cache.LruCache;

/**
 * Caches up to 20 event sets keyed by a non-empty string, built on a miss from the remote config
 * store.
 */
public final class SessionLruCache extends LruCache {
    public final RemoteConfigStore store;

    public SessionLruCache(RemoteConfigStore remoteConfigStore) {
        super(20);
        this.store = remoteConfigStore;
    }

    // Loads the config for the key if needed, then returns its event set from a snapshot of the cache.
    @Override
    public final Object create(Object key) {
        EesRuntime eventSet;
        String appId = (String) key;
        Preconditions.checkNotEmpty(appId);
        RemoteConfigStore remoteConfigStore = this.store;
        // Initialization must run before the store is queried.
        remoteConfigStore.ensureInitialized();
        Preconditions.checkNotEmpty(appId);
        // Keys with no remote config map to null.
        if (remoteConfigStore.hasRemoteConfig(appId)) {
            // A key present with a null entry is treated like an absent one and loaded.
            if (!remoteConfigStore.parsedConfigs.containsKey(appId) || remoteConfigStore.parsedConfigs.getOrDefault(appId, null) == null) {
                remoteConfigStore.loadConfigIfMissing(appId);
            } else {
                remoteConfigStore.loadEesPrograms(appId, (RemoteConfig) remoteConfigStore.parsedConfigs.getOrDefault(appId, null));
            }
            // The map is copied under the manager's lock so the read sees a consistent view.
            synchronized (remoteConfigStore.eesManager) {
                eventSet = (EesRuntime) new LinkedHashMap(remoteConfigStore.eesManager.map).get(appId);
            }
        } else {
            eventSet = null;
        }
        return eventSet;
    }
}
