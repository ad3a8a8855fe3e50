/*
 * Keeps the application context and its default SharedPreferences in static fields and reads the
 * demo's settings from them, so init must run before any other member is called;
 * SettingActivity.onCreate calls it. Many getters read a preference whose key and default are both
 * string resources. The environment and branch getters then turn a stored code such as "1" or "2"
 * into a display string resource. GameDescriptor, GamePrefs and InspectActivity read these static
 * fields directly, and saveGame writes the game key and type that getSavedKey and getSavedType
 * read back.
 */
package cn.m4399.operate.demo.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

public final class DemoSettings {
    /**
     * Set by init; while it is null, resString and prefString return "" instead of touching
     * resources.
     */
    static Context appContext;
    static SharedPreferences prefs;

    /**
     * Returns the string for a resource id, or "" before init has run.
     */
    private static String resString(int resId) {
        return appContext != null ? appContext.getString(resId) : "";
    }

    /**
     * Reads the preference whose key is the string of keyRes, falling back to the string of defRes
     * when the key is unset; returns "" before init.
     */
    private static String prefString(int keyRes, int defRes) {
        return appContext != null ? prefs.getString(resString(keyRes), resString(defRes)) : "";
    }

    public static void init(Context context) {
        // Keeps the application context rather than the one passed in, so the static field holds
        // no Activity.
        appContext = context.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /**
     * True until clearNewHand stores false under "key_new_hand", which includes the first launch.
     */
    public static boolean isNewHand() {
        return prefs.getBoolean("key_new_hand", true);
    }

    public static void clearNewHand() {
        prefs.edit().putBoolean("key_new_hand", false).apply();
    }

    /**
     * "1", "2" and "3" each pick their own display resource, and any other stored value falls
     * through to the last one. Before init both lookups yield "", so the result is "".
     */
    public static String getServerEnvName() {
        String code = DemoSettings.prefString(2131689639, 2131689699);
        int resId;
        if ("1".equals(code)) {
            resId = 2131689712;
        } else if ("2".equals(code)) {
            resId = 2131689711;
        } else if ("3".equals(code)) {
            resId = 2131689710;
        } else {
            resId = 2131689709;
        }
        return DemoSettings.resString(resId);
    }

    /**
     * Same mapping as getServerEnvName, applied to the stored FCM environment code.
     */
    public static String getFcmEnvName() {
        String code = DemoSettings.prefString(2131689640, 2131689700);
        int resId;
        if ("1".equals(code)) {
            resId = 2131689708;
        } else if ("2".equals(code)) {
            resId = 2131689705;
        } else if ("3".equals(code)) {
            resId = 2131689706;
        } else {
            resId = 2131689707;
        }

        return DemoSettings.resString(resId);
    }

    /**
     * Starts from a default name and replaces it only when the stored branch code is "1" or "2";
     * any other code keeps the default.
     */
    public static String getServerBranchName() {
        String name = DemoSettings.resString(2131689695);
        String branch = DemoSettings.prefString(2131689636, 2131689698);
        if ("1".equals(branch)) {
            name = DemoSettings.resString(2131689696);
        } else if ("2".equals(branch)) {
            name = DemoSettings.resString(2131689697);
        }

        return name;
    }

    public static String getServerHost() {
        return DemoSettings.prefString(2131689637, 2131689670);
    }


    /**
     * Parses the stored list value as a decimal int; Integer.parseInt throws NumberFormatException
     * for text that is not an integer, including the "" returned before init.
     */
    public static int getIntKeyR() {
        return Integer.parseInt(DemoSettings.prefString(2131689643, 2131689703));
    }

    /**
     * Same parsing as getIntKeyR for a second list preference; getScreenOrientation returns this
     * value.
     */
    public static int getIntKeyQ() {
        return Integer.parseInt(DemoSettings.prefString(2131689647, 2131689704));
    }

    /**
     * Public key of the game services (achievements); only the service holds its private half.
     */
    public static String getKey() {
        return "-----BEGIN PUBLIC KEY-----\n"
                + "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuajYlqUfzIrLfs8ZpfyA\n"
                + "hyfSj+mC3wj+wibD3W6vXZ1hPD7M9ugHafXvT5KqACPMnowBieYaadwp1DWu662A\n"
                + "/+r+MEuvnIlJ0wnC6V+jF4Qcj4QXQ7mdthoPYJYir8FKko3wsmYdAaaXkMlr5Ait\n"
                + "3DSKl3w0g+BK413JSou2T084O9avjO9cxILX3kCBpidXjh9Z6O7bZqxKUogXdOc3\n"
                + "6E1g6UYuyK549Auvi86KP9jnZaUp1/A6o2zKPinoI1hdWeaI7cdNgKMJFduKQEYp\n"
                + "VptVJa4VeZpFdUItZaV2mN1Qu2oGp34hytcvz325i5oFzdBW/bunexkWt7Rwkbt3\n"
                + "GwIDAQAB\n"
                + "-----END PUBLIC KEY-----";
    }

    /**
     * Public key of the user services (rankings, cloud archives); only the service holds its
     * private half.
     */
    public static String getUserKey() {
        return "-----BEGIN PUBLIC KEY-----\n"
                + "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA3jHw98lqY6pbL9pLApzi\n"
                + "YmS0geapwwhn7kG+O655u3Ci1EYEawzEEwyfQcERt7S6NQ33Fxsz1IRNXI1Ushwr\n"
                + "EUthdVRj6VAwcQ5VYohJNDbf4+m2B6Or/QmH59up2vWgxdAWjDRdZvx1fe/VV0Jl\n"
                + "6vP6OtF5cNK7p7iTMqUHkMjdbvz13JRsGQFgMX/761nNPUizF16Ed0UeRCGc29QO\n"
                + "9NhTEi2TF/5y2MJTjp6c5NYhB9qp8a+0J5mwIii47HZcXPA4fq33ZGKSaYVzXmQg\n"
                + "vIM/z4muvU8Mw2Td3pUu3iL3mkuKZJSeUBa3DR3P4rhi8zfsxnH8V6TigQZ1GfrW\n"
                + "bwIDAQAB\n"
                + "-----END PUBLIC KEY-----";
    }

    /**
     * The key last written by saveGame, or the resource default when no game was saved.
     */
    public static String getSavedKey() {
        return DemoSettings.prefString(2131689641, 2131689701);
    }

    public static String getSavedType() {
        return DemoSettings.prefString(2131689642, 2131689702);
    }

    /**
     * Each of the three flags reads a boolean preference whose key is a string resource, and is
     * false while that key is unset.
     */
    public static boolean isFlagA() {
        return DemoSettings.prefs.getBoolean(DemoSettings.resString(2131689644), false);
    }

    public static boolean isFlagB() {
        return DemoSettings.prefs.getBoolean(DemoSettings.resString(2131689646), false);
    }

    public static boolean isFlagC() {
        return DemoSettings.prefs.getBoolean(DemoSettings.resString(2131689649), false);
    }

    /**
     * The event toasts overlay; the same switch makes the SDK post its click events as toasts.
     */
    public static boolean isOverlayEnabled() {
        return DemoSettings.prefs.getBoolean("key_set_toast_open", false);
    }

    /**
     * Draws the demo under a display cutout.
     */
    public static boolean c() {
        // Returns exactly isFlagB, so it and isFlagB follow one preference.
        return isFlagB();
    }

    /**
     * Returns exactly isFlagC.
     */
    public static boolean isCompatNotch() {
        return isFlagC();
    }

    /**
     * The saved orientation, an ActivityInfo.SCREEN_ORIENTATION_* value.
     */
    public static int getScreenOrientation() {
        return getIntKeyQ();
    }

    public static String getAppName() {
        // Uses the label the package manager loads for the application; appContext must already be
        // set.
        return String.valueOf(appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()));
    }

    /**
     * The channel that the app's meta-data FTNN_CHANNEL_ID names, or "" when it names none.
     */
    public static String getChannel() {
        try {
            Bundle metaData = appContext.getPackageManager().getApplicationInfo(
                    appContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // The meta-data Bundle is null when the manifest declares none, hence the check; a
            // non-string value such as the integer 1001 comes back as "1001" through toString.
            Object channel = metaData == null ? null : metaData.get("FTNN_CHANNEL_ID");
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getBuildType() {
        // Tests the FLAG_DEBUGGABLE bit of the application flags: set gives "debug", clear gives
        // "release".
        return (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? "debug" : "release";
    }

    public static boolean isDebugFlag() {
        return DemoSettings.prefs.getBoolean(DemoSettings.resString(2131689638), false);
    }

    @SuppressLint("ApplySharedPref")
    public static void saveGame(String key, String mode) {
        // Both values go into one edit, under the same keys getSavedKey and getSavedType read;
        // commit blocks until the write finishes, so GameDescriptor.load called right afterwards
        // sees the pair.
        prefs
                .edit()
                .putString(DemoSettings.resString(2131689641), key)
                .putString(DemoSettings.resString(2131689642), mode)
                .commit();
    }
}
