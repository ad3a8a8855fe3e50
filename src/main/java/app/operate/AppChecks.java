/*
 * Static yes/no checks on the app and device: whether an activity is still alive, whether an
 * intent resolves, granted permissions, installed packages and connectivity. Every check except
 * isActivityAlive reads the context held by SdkContext, so that context must be set first.
 * isRouterInstalled chains two checks: the package must be present, then the router intent must
 * resolve.
 */
package app.operate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public final class AppChecks {
    /** The game box app. */
    private static final String MAIN_APP = "com.m4399.gamecenter";

    private AppChecks() {
    }

    public static boolean isActivityAlive(Activity activity) {
        // isDestroyed exists only from API 17, so on older devices the answer rests on the null
        // and isFinishing checks alone.
        return activity != null && !activity.isFinishing()
                && !(Build.VERSION.SDK_INT >= 17 && activity.isDestroyed());
    }

    public static boolean canResolveIntent(Intent intent) {
        return !SdkContext.getContext().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * With no permissions given the loop never runs and the result is true; the first denied
     * permission returns false at once.
     */
    public static boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(SdkContext.getContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isPackageInstalled(String packageName) {
        try {
            SdkContext.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isMainAppInstalled() {
        return isPackageInstalled(MAIN_APP);
    }

    /**
     * The game box is installed and takes the router intents that open its pages.
     */
    public static boolean isRouterInstalled() {
        // The installed check comes first, so the intent query runs only when the package exists.
        return isMainAppInstalled()
                && canResolveIntent(new Intent("com.m4399.gamecenter.action.ROUTER").setPackage(MAIN_APP));
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) SdkContext.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and having no active network both count as no network.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
