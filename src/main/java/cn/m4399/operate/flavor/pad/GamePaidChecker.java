package cn.m4399.operate.flavor.pad;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import app.operate.Result;
import app.operate.ResultCallback;
import app.store2.PrefValues;

import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsActivity;

public final class GamePaidChecker {

    static ResultCallback<Void> callback;
    static String gamePackage;

    /**
     * Reads the package name of the game to check, defaulting to the activity's own package.
     *
     * @param activity supplies the default package name.
     */
    public static void saveGamePackage(FragmentActivity activity) {
        gamePackage = PrefValues.readString("game_package_name_key",
                activity.getPackageName());
    }

    /**
     * Opens the paid check page when a game package is known and the check is enabled,
     * otherwise reports success right away.
     *
     * @param activity The activity used to start the check task.
     */
    public static void checkPaid(Activity activity, ResultCallback<Void> callback) {
        if (gamePackage != null && OperateSdk.getInstance().getConfig().fufei.switched) {
            GamePaidChecker.callback = callback;
            AbsActivity.ActivityLauncher launcher = AbsActivity.launcher(activity, OperateActivity.class);
            launcher.setEntryFragment(CheckFragment.class);
            launcher.launch();
        } else {
            callback.onResult(Result.SUCCESS);
        }
    }
}
