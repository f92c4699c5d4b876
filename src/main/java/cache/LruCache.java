package cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache of at most maxSize entries that drops the least recently used entry when full. A miss
 * asks {@link #create} for the value. Callers may lock the cache and edit {@code map} and
 * {@code size} together.
 */
public class LruCache {
    /**
     * Access order: get moves an entry to the end, so iteration starts at the least recently used
     * one.
     */
    public final LinkedHashMap map = new LinkedHashMap(0, 0.75f, true);
    public int size;
    public final int maxSize;

    public LruCache(int maxSize) {
        // A zero or negative limit is refused, since no entry could ever be kept.
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
    }

    /** The value for a key not in the cache, or null for none. */
    public Object create(Object key) {
        return null;
    }

    public final Object get(Object key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }
        synchronized (this) {
            Object value = map.get(key);
            if (value != null) {
                return value;
            }
        }
        // create runs outside the lock, so two threads may create a value for one key; the second
        // check returns a value stored meanwhile.
        Object created = create(key);
        if (created == null) {
            return null;
        }
        synchronized (this) {
            Object value = map.get(key);
            if (value != null) {
                return value;
            }
        }
        put(key, created);
        return created;
    }

    public final Object put(Object key, Object value) {
        if (key == null || value == null) {
            throw new NullPointerException("key == null || value == null");
        }
        synchronized (this) {
            Object previous = map.put(key, value);
            if (previous == null) {
                // size counts keys; replacing the value of an existing key leaves it unchanged.
                size++;
            }
            Iterator it = map.entrySet().iterator();
            // Evicts from the least recently used end until size fits; with maxSize 2, putting a
            // third key drops the oldest.
            while (size > maxSize && it.hasNext()) {
                it.next();
                it.remove();
                size--;
            }
            return previous;
        }
    }
}
