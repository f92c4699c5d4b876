// Stand-in for the Material Components elevation overlay: only whether it is on.
package elevation;

public final class ElevationOverlay {
    public boolean enabled;

    public ElevationOverlay(boolean enabled) {
        this.enabled = enabled;
    }
}
