/*
 * Reads the package name, version code and version name of this app from a fresh PackageInfo on
 * every call. Each getter logs any exception and returns null, and AppHelper caches the results.
 */
package app.operate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

final class PackageInfoUtils {

    private static PackageInfo getOwnPackageInfo() throws PackageManager.NameNotFoundException {
        Context application = SdkContext.context;
        // Passes a numeric flags value; the same value is used in AppHelper.getPackageInfo.
        return application.getPackageManager().getPackageInfo(application.getPackageName(), 16384);
    }

    public static String getPackageName() {
        try {
            return getOwnPackageInfo().packageName;
        } catch (Exception e) {
            Logger.logErrorValue(e);
        }

        return null;
    }

    public static Integer getVersionCode() {
        try {
            return getOwnPackageInfo().versionCode;
        } catch (Exception e) {
            Logger.logErrorValue(e);
        }

        return null;
    }

    public static String getVersionName() {
        try {
            return getOwnPackageInfo().versionName;
        } catch (Exception e) {
            Logger.logErrorValue(e);
        }

        return null;
    }
}
