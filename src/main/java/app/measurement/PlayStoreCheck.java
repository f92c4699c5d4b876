/*
 * Checks whether the installed Play Store package is recent enough for Install Referrer. It
 * answers false whenever the package manager or the package info cannot be obtained.
 */
package app.measurement;

import com.google.android.gms.common.wrappers.PackageManagerWrapper;
import com.google.android.gms.common.wrappers.Wrappers;

public final class PlayStoreCheck {
    public final MeasurementCore app;

    public PlayStoreCheck(AnalyticsEventHandler handler) {
        this.app = handler.appContext;
    }

    public final boolean isPlayStoreCompatible() {
        boolean result = false;
        try {
            PackageManagerWrapper packageManager = Wrappers.packageManager(this.app.appContext);
            // A missing wrapper is logged and treated as incompatible.
            if (packageManager == null) {
                this.app.getLogger().verboseLogger.log("Failed to get PackageManager for Install Referrer Play Store compatibility check");
                return false;
            }

            // The result is true only when the package's versionCode is at least 80837300; any
            // lower version gives false.
            if (packageManager.getPackageInfo("com.android.vending", 128).versionCode >= 80837300) {
                result = true;
            }
        } catch (Exception e) {
            this.app.getLogger().verboseLogger.log("Failed to retrieve Play Store version for Install Referrer", e);
            return false;
        }

        return result;
    }
}
