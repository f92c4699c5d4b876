/*
 * Returns checkSelfPermission's granted or denied code for UPDATE_DEVICE_STATS.
 */
package app.measurement2;

import android.content.Context;

public final class PermissionChecker {

    public static int getUpdateDeviceStatsPermission(Context context) {
        return context.checkSelfPermission("android.permission.UPDATE_DEVICE_STATS");
    }
}
