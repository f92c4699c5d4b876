package app.ads;

public final class SingletonMarker {
    public static final SingletonMarker INSTANCE = new SingletonMarker();

    @Override
    public final boolean equals(Object obj) {
        boolean z = false;
        if (this == obj) {
            z = true;
        } else if (obj != null && SingletonMarker.class == obj.getClass()) {
            obj = (SingletonMarker) obj;
            z = true;
        }
        return z;
    }

    @Override
    public final int hashCode() {
        return 1;
    }
}
