/*
 * Static helpers that use the SDK's application context. They show a toast from a string resource
 * or from text, and they start an activity either in a new task or from an activity with the
 * configured transition.
 */
package app.operate;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ActivityHelper {
    private ActivityHelper() {
    }

    public static void showToastRes(int resId) {
        showToastText(ResourceUtils.getString(resId));
    }

    /**
     * Shows a short toast on the main thread, from whichever thread it is called.
     */
    public static void showToastText(final CharSequence text) {
        // On the main looper the toast shows at once. From another thread it is posted to a
        // Handler on the main looper and shows later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(SdkContext.getContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SdkContext.getContext(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Starts the intent in a new task from the application context; false when nothing handles it.
     */
    public static boolean startActivityNewTask(Intent intent) {
        try {
            // The flag is needed because the application context is not an activity. It is added
            // to the caller's intent itself.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SdkContext.getContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.logErrorValue(e);
            return false;
        }
    }

    public static void startActivityWithTransition(Activity activity, Intent intent) {
        activity.startActivity(intent);
        SdkContext.Options options = SdkContext.getOptions();
        // overridePendingTransition has to follow startActivity right away; it uses enterAnim and
        // exitAnim from the SDK options.
        activity.overridePendingTransition(options.enterAnim, options.exitAnim);
    }
}
