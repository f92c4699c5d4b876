// Stand-in for AndroidX's view compatibility helper: the animator map and the elevation query.
package compat;

import android.view.View;

import java.util.WeakHashMap;

public final class ViewCompatHelper {
    public static WeakHashMap<View, ViewAnimator> animators = new WeakHashMap<View, ViewAnimator>();

    public static final class Elevation {
        public static float getElevation(View view) {
            return view.getElevation();
        }
    }
}
