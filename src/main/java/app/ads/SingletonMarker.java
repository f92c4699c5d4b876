/*
 * Marker with one shared instance. Equality goes by class, so any two SingletonMarker objects
 * compare equal, and they all hash to 1 to stay consistent with equals.
 */
package app.ads;

public final class SingletonMarker {
    public static final SingletonMarker INSTANCE = new SingletonMarker();

    @Override
    public final boolean equals(Object obj) {
        boolean equal = false;
        if (this == obj) {
            equal = true;
        } else if (obj != null && SingletonMarker.class == obj.getClass()) {
            equal = true;
        }
        return equal;
    }

    @Override
    public final int hashCode() {
        return 1;
    }
}
