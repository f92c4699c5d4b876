package app.measurement2;

import android.os.Bundle;
import android.os.IInterface;

/**
 * The Play Store's install-referrer service: answers a bundle with the referrer, if any.
 */
public interface InstallReferrerService extends IInterface {
    /**
     * Extends IInterface, so callers reach the service through a binder proxy.
     */
    Bundle getInstallReferrer(Bundle request);
}
