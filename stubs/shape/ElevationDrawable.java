// Stand-in for the Material Components shape drawable: it draws nothing, keeps the elevation
// overlay and the summed elevation of the view's parents, and redraws when told the elevation
// changed.
package shape;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import elevation.ElevationOverlay;

public class ElevationDrawable extends Drawable {
    public final State state = new State();

    public static final class State {
        public ElevationOverlay overlay;
        public float parentElevation;
    }

    public void invalidateElevation() {
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    /**
     * Always transparent; Material's shape drawable reports TRANSLUCENT instead.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
