/*
 * Binder interface that receives named events with a timestamp, parameters and an origin.
 */
package app.measurement2;

import android.os.Bundle;
import android.os.IInterface;

public interface EventService extends IInterface {
    void onEvent(long timestamp, Bundle params, String name, String origin);

    int getVersion();
}
