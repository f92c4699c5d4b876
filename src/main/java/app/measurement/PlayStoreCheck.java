package app.measurement;

import app.packages.PackageManagers;

public final class PlayStoreCheck {
    public final MeasurementCore app;

    public PlayStoreCheck(AnalyticsEventHandler handler) {
        this.app = handler.appContext;
    }

    /**
     * Returns true only when the store package reports a version code of at least 80837300; any
     * failure to look it up counts as incompatible.
     */
    public final boolean isPlayStoreCompatible() {
        boolean result = false;
        try {
            p1.AUZ_2 packageManager = PackageManagers.forContext(this.app.appContext);
            if (packageManager == null) {
                this.app.getDatabase().verboseLogger.log("Failed to get PackageManager for Install Referrer Play Store compatibility check");
                return false;
            }

            // Flag 128 is passed through to the package lookup unchanged.
            if (packageManager.Aux(128, "com.android.vending").versionCode >= 80837300) {
                result = true;
            }
        } catch (Exception e) {
            this.app.getDatabase().verboseLogger.log("Failed to retrieve Play Store version for Install Referrer", e);
            return false;
        }

        return result;
    }
}
