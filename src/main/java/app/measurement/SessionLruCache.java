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
    public final RemoteConfigStore cache;

    public SessionLruCache(RemoteConfigStore remoteConfigStore) {
        super(20);
        this.cache = remoteConfigStore;
    }

    // Loads the config for the key if needed, then returns its event set from a snapshot of the cache.
    @Override
    public final Object create(Object obj) {
        EesRuntime eventSet;
        String str = (String) obj;
        Preconditions.checkNotEmpty(str);
        RemoteConfigStore remoteConfigStore = this.cache;
        // Initialization must run before the store is queried.
        remoteConfigStore.ensureInitialized();
        Preconditions.checkNotEmpty(str);
        // Keys with no remote config map to null.
        if (remoteConfigStore.hasRemoteConfig(str)) {
            // A key present with a null entry is treated like an absent one and loaded.
            if (!remoteConfigStore.parsedConfigs.containsKey(str) || remoteConfigStore.parsedConfigs.getOrDefault(str, null) == null) {
                remoteConfigStore.loadConfigIfMissing(str);
            } else {
                remoteConfigStore.loadEesPrograms(str, (RemoteConfig) remoteConfigStore.parsedConfigs.getOrDefault(str, null));
            }
            // The map is copied under the manager's lock so the read sees a consistent view.
            synchronized (remoteConfigStore.eesManager) {
                eventSet = (EesRuntime) new LinkedHashMap(remoteConfigStore.eesManager.map).get(str);
            }
        } else {
            eventSet = null;
        }
        return eventSet;
    }
}
