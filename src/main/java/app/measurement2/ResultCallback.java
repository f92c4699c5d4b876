package app.measurement2;

import android.os.Bundle;

/**
 * Receives the answer of a measurement call as a bundle.
 */
public interface ResultCallback {
    /**
     * Called with the answer bundle of the call this callback was given to.
     */
    void setResult(Bundle bundle);
}
