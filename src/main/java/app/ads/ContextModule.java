/*
 * An instance source that returns the Android context it was built with on every call.
 */
package app.ads;

import android.content.Context;

public final class ContextModule implements InstanceSource {
    public final Context context;

    public ContextModule(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return this.context;
    }
}
