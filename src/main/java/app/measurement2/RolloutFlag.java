/*
 * A gate that reports open while a boolean rollout flag reads true; the flag is built once at
 * class load, and open() has no effect.
 */
package app.measurement2;

import android.net.Uri;

public final class RolloutFlag implements Gate {
    public static final BooleanFlagBuilder flag;

    @Override
    public final void open() {
    }

    static {
        Uri uri = UriFactory.getUri();
        FlagFactory flagFactory = new FlagFactory(uri, false, true);
        flag = flagFactory.createBooleanFlag("measurement.client.firebase_feature_rollout.v1.enable", true);
    }

    @Override
    public final boolean isOpen() {
        return ((Boolean) flag.get()).booleanValue();
    }
}
