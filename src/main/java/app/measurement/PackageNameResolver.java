/*
 * Finds the package that owns a known string resource. If that resource lookup throws
 * NotFoundException, it falls back to the context's own package name.
 */
package app.measurement;

import android.content.Context;
import android.content.res.Resources;

import com.securevpn.connectip.kiwi_vpn.R;

public final class PackageNameResolver {

    public static String getResourcePackageName2(Context context) {
        String packageName;
        try {
            packageName = context.getResources().getResourcePackageName(
                    R.string.common_google_play_services_unknown_issue);
        } catch (Resources.NotFoundException notFoundException) {
            packageName = context.getPackageName();
        }
        return packageName;
    }
}
