/*
 * Reads key/value flag strings from a content provider at a Uri, keeping one instance per Uri in a
 * static registry and the loaded map on each instance. getInstance creates and registers an
 * instance, and its constructor attaches a content observer. getValue goes through loadFlags,
 * which queries the provider under a lock and stores the result in the volatile flagMap.
 * clearRegistry detaches the observer of every registered instance and empties the registry; it is
 * static synchronized, so it shares the class lock with getInstance.
 */
package app.measurement2;

import android.content.ContentResolver;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Binder;
import android.os.StrictMode;
import android.util.ArrayMap;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import app.ads.FlagProviderQuery;

public final class ContentProviderFlagMap implements ValueSource {
    public static final ArrayMap REGISTRY = new ArrayMap<>();
    public static final String[] COLUMNS = {"key", "value"};
    public final Uri uri;
    public final ContentResolver resolver;
    public final Runnable onChange;
    public final FlagObserver observer = new FlagObserver(this);
    public final Object lock = new Object();
    public volatile Map flagMap;
    public final ArrayList listeners = new ArrayList<>();

    public static ContentProviderFlagMap getInstance(ContentResolver resolver, Uri uri, Runnable callback) {
        synchronized (ContentProviderFlagMap.class) {
            // Reuses the instance already registered for this Uri; a SecurityException while
            // constructing makes this call return null and registers nothing.
            ContentProviderFlagMap map = (ContentProviderFlagMap) REGISTRY.getOrDefault(uri, null);
            if (map == null) {
                try {
                    map = new ContentProviderFlagMap(resolver, uri, callback);
                    try {
                        REGISTRY.put(uri, map);
                    } catch (SecurityException e) {
                    }
                } catch (SecurityException e) {
                    map = null;
                }
            }
            return map;
        }
    }

    public final Map loadFlags() {
        Map map = this.flagMap;
        // Double-checked locking: the volatile read skips the lock once a map is cached, and the
        // re-read under the lock stops two threads from both querying.
        if (map == null) {
            synchronized (this.lock) {
                map = this.flagMap;
                if (map == null) {
                    // The query reads disk, so disk reads are allowed on this thread and the
                    // previous policy is restored in the finally block, even on failure.
                    StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();
                    try {
                        FlagProviderQuery query = new FlagProviderQuery(6, this);
                        Object result;
                        try {
                            result = query.get();
                        } catch (SecurityException e) {
                            // Retry the query under this process's own identity.
                            long identity = Binder.clearCallingIdentity();
                            try {
                                result = query.get();
                            } finally {
                                Binder.restoreCallingIdentity(identity);
                            }
                        }
                        map = (Map) result;
                    } catch (SQLiteException | IllegalStateException | SecurityException e) {
                        Log.e("ConfigurationContentLdr", "PhenotypeFlag unable to load ContentProvider, using default values");
                        // A failed query leaves flagMap null, so the next call queries again;
                        // until then callers get an empty map.
                        map = null;
                    } finally {
                        StrictMode.setThreadPolicy(policy);
                    }
                    this.flagMap = map;
                }
            }
        }
        return map == null ? Collections.emptyMap() : map;
    }

    public ContentProviderFlagMap(ContentResolver resolver, Uri uri, Runnable callback) {
        // getClass() on each argument throws NullPointerException early for a null resolver or
        // Uri.
        resolver.getClass();
        uri.getClass();
        this.resolver = resolver;
        this.uri = uri;
        this.onChange = callback;
        // Registers the observer for this exact Uri only, with descendant notifications off.
        resolver.registerContentObserver(uri, false, this.observer);
    }

    public static synchronized void clearRegistry() {
        for (ContentProviderFlagMap map : (Iterable<ContentProviderFlagMap>) REGISTRY.values()) {
            map.resolver.unregisterContentObserver(map.observer);
        }
        REGISTRY.clear();
    }

    @Override
    public final Object getValue(String key) {
        Map flags = loadFlags();
        return (String) flags.get(key);
    }
}
