package naming;

/**
 * Maps a name listed in one table to the name at the same position of another, e.g. an event's
 * public name to its internal name. The app's name tables are not part of this source, so they are
 * empty here and every name stays as it is.
 */
public final class NameMapper {
    public static final String[] EVENT_NAMES = {};
    public static final String[] EVENT_ALIASES = {};
    public static final String[] PARAM_NAMES = {};
    public static final String[] PARAM_ALIASES = {};
    public static final String[] PROPERTY_NAMES = {};
    public static final String[] PROPERTY_ALIASES = {};

    private NameMapper() {
    }

    /** The name in {@code to} at the position of {@code name} in {@code from}, or null. */
    public static String mapName(String name, String[] from, String[] to) {
        // Only the shorter table's length is searched, so extra entries in the longer table never
        // match.
        int count = Math.min(from.length, to.length);
        for (int i = 0; i < count; i++) {
            // equals is called on the table entry, so a null name gives false rather than
            // throwing. A null entry would throw.
            if (from[i].equals(name)) {
                return to[i];
            }
        }
        // With the empty tables here, every lookup ends with null.
        return null;
    }
}
