/*
 * Resolves the app's two measurement ids once, when the helper initializes, and reads version data
 * from the package manager on every call. onInitialize prefers core.appId and falls back to a
 * string resource looked up by name. getAppId runs checkInitialized before returning the cached
 * value.
 */
package app.measurement;

import android.content.Context;
import android.text.TextUtils;

/**
 * The app's measurement ids: the app id from the start-up settings or the google_app_id string
 * resource, and the secondary (ads) app id from the admob_app_id string resource.
 */
public final class AppIdentity extends InitializableHelper {
    public String appId;
    public String secondaryAppId;

    public AppIdentity(MeasurementCore core) {
        super(core);
    }

    @Override
    public final boolean onInitialize() {
        // TextUtils.isEmpty treats null and "" alike, so either one selects the resource; if that
        // resource is also missing, appId ends up null.
        appId = TextUtils.isEmpty(core.appId) ? resourceString("google_app_id") : core.appId;
        secondaryAppId = resourceString("admob_app_id");
        return false;
    }

    public final String getAppId() {
        checkInitialized();
        return appId;
    }

    private String resourceString(String name) {
        Context context = core.appContext;
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 when the package has no string of that name, so a missing
        // resource gives null instead of throwing.
        return id == 0 ? null : context.getString(id);
    }

    public final long getVersionCode() {
        try {
            return core.appContext.getPackageManager().getPackageInfo(core.appContext.getPackageName(), 0).versionCode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // Integer.MIN_VALUE marks an unknown version, the same marker AppRegistration uses for
            // its versionCode field.
            return Integer.MIN_VALUE;
        }
    }

    public final String getAppVersionName() {
        try {
            return core.appContext.getPackageManager().getPackageInfo(core.appContext.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public final void ensureInitialized() {
        checkInitialized();
    }
}
