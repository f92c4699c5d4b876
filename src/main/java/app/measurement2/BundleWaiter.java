/*
 * Hands a Bundle from one thread to another that waits for it. setResult stores the Bundle and
 * sets resultReady while holding the bundleRef monitor, then notifies that monitor. waitForBundle
 * waits on the same monitor only when no result is ready yet. waitForString reads the "r" entry of
 * the delivered Bundle as a String.
 */
package app.measurement2;

import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

public final class BundleWaiter implements ResultCallback {
    public final AtomicReference bundleRef = new AtomicReference();
    public boolean resultReady;

    // Blocks until a result has been set or the timeout elapses.
    public final Bundle waitForBundle(long timeoutMs) {
        // Checking resultReady inside the lock means a result set before this call is returned at
        // once instead of after the full timeout. An interrupt returns null, and a timeout returns
        // whatever is stored, which may still be null.
        synchronized (this.bundleRef) {
            if (!this.resultReady) {
                try {
                    this.bundleRef.wait(timeoutMs);
                } catch (InterruptedException e) {
                    return null;
                }
            }
            return (Bundle) this.bundleRef.get();
        }
    }

    // Reads the value stored under the "r" key as the given type.
    public static final Object extractValue(Class type, Bundle bundle) {
        if (bundle != null) {
            Object value = bundle.get("r");
            if (value != null) {
                try {
                    return type.cast(value);
                } catch (ClassCastException e) {
                    Log.w("AM", String.format("Unexpected object type. Expected, Received: %s, %s", type.getCanonicalName(), value.getClass().getCanonicalName()), e);
                    // The mismatch is logged and then rethrown, so callers still receive the
                    // ClassCastException.
                    throw e;
                }
            }
        }
        return null;
    }

    public final String waitForString(long timeoutMs) {
        return (String) extractValue(String.class, waitForBundle(timeoutMs));
    }

    @Override
    public final void setResult(Bundle bundle) {
        synchronized (this.bundleRef) {
            try {
                this.bundleRef.set(bundle);
                this.resultReady = true;
            } finally {
                this.bundleRef.notify();
            }
        }
    }
}
