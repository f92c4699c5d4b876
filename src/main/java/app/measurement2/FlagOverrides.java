package app.measurement2;

import java.util.HashMap;
import java.util.Map;

/**
 * The flag values read so far, by flag name (null: the flag has no row, its default applies).
 */
public final class FlagOverrides {
    /**
     * Every access must synchronize on this map, because HashMap has no locking of its own.
     */
    public static final Map values = new HashMap();

    public static void reset() {
        synchronized (values) {
            values.clear();
        }
    }
}
