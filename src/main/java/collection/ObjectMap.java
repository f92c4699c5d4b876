package collection;

import androidx.collection.ArrayMap;

/** The map the measurement classes keep their per-app and per-audience state in. */
public class ObjectMap<K, V> extends ArrayMap<K, V> {
}
