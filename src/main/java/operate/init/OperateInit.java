/*
 * Drives SDK initialization through a chain of callbacks. init configures the shared SdkContext
 * once, loads the native library and calls initSdk with SdkLintCallback, which runs the lint
 * checks and calls checkUpgradeThenInit. The upgrade check, the optional maintenance dialog and
 * the paid check then run in turn, and PostInitCallback logs in and starts session monitoring. The
 * static state goes from 0 to 1 when init starts and to 2 when setInitResult reports an outcome,
 * which blocks re-entry and repeat reports.
 */
package operate.init;

import account.SdkFacade;
import android.app.Activity;
import android.content.DialogInterface;
import app.res.AnimRes;
import app.res.OperateConfig;
import app.res.PaySdk;
import app.res.ResourceIds;
import app.res.StyleIds;
import app.res.UserInfo;
import cn.m4399.operate.flavor.pad.GamePaidChecker;
import cn.m4399.operate.main.upgrade.UpgradeActions;
import cn.m4399.operate.provider.ConfigModel;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.RequestSigner;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.support.network.RequestOption;
import app.operate.Logger;
import app.operate.NetworkUtils;
import app.operate.OperateLog;
import app.operate.ResourceUtils;
import app.operate.SdkContext;
import event.ErrorReporter;
import app.store2.PrefValues;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

public final class OperateInit {
    private static final String[][] hostMappings = {
        {"m.acmeapi.example", "ext-sdk.acmeapi2.example"},
        {"apps.acme.example", "ext-fcm.backupapi.example"},
        {"sdk-tj.imgacme.example", "ext-tj-sdk.acmeapi2.example"},
        {"ptlogin.acme.example", "extlogin.acme.example"},
    };
    private static final String[] checkUrls = {
        "https://m.acmeapi.example/resource/openapiv2/check.html"
    };

    /**
     * 0 = not started, 1 = initializing, 2 = result reported; see isInitialized.
     */
    protected static int state = 0;
    /**
     * Set at the end of configureSdk, so the SdkContext options are built at most once per process
     * even if init runs again.
     */
    private static boolean initialized;

    static {
        SdkContext.setLogTag(OperateSdk.moduleName);
    }

    public static boolean isInitialized() {
        return state == 2;
    }

    public static void configureSdk(final Activity activity, OperateConfig config) {
        // Later calls, including a re-init with another game key, keep the first configuration.
        if (initialized) return;

        Logger.debug(config);

        SdkContext.Options options = new SdkContext.Options(activity.getApplicationContext());
        options.appId = config.getGameKey();
        options.sdkName = OperateSdk.moduleName;
        options.sdkPlatform = ResourceUtils.getString(ResourceIds.m4399_ope_init_prompt_sdk_name);
        options.sdkVersion = OperateSdk.getSdkVersion();
        options.sdkBuildType = "release";
        options.authority = "operate";
        int serverEnv = PrefValues.readInt("server_environment_key");
        int apiVersionEnv = PrefValues.readInt("server_branch_key");
        int fcmEnv = PrefValues.readInt("fcm_environment_key");
        String userAgent;
        // The user agent is built from three stored switches. For example, server 1, branch 2 and
        // fcm 0 give "acmeandroid acmeOperateSDK Environment:Test-y". Values outside the listed
        // cases add nothing.
        if (serverEnv == 1) {
            userAgent = "acmeandroid acmeOperateSDK Environment:Test";
        } else if (serverEnv == 2) {
            userAgent = "acmeandroid acmeOperateSDK Environment:Lct";
        } else if (serverEnv == 3) {
            userAgent = "acmeandroid acmeOperateSDK Environment:Gray";
        } else {
            userAgent = "acmeandroid acmeOperateSDK";
        }
        if (apiVersionEnv == 1) {
            userAgent += "-x";
        } else if (apiVersionEnv == 2) {
            userAgent += "-y";
        }

        if (fcmEnv == 1) {
            userAgent += " Environment:fcm_test";
        } else if (fcmEnv == 2) {
            userAgent += " Environment:fcm_beiyong";
        } else if (fcmEnv == 3) {
            userAgent += " Environment:fcm_lct";
        }

        RequestOption userAgentOption = new RequestOption(userAgent);
        options.extraList.add(userAgentOption);

        // Second header value, e.g. "OneKeyLoginSDK/<version>(<platform>;1920x1080;100)". It takes
        // the display height, then the screen width, in pixels, and a fixed 100, and is formatted
        // with the default locale.
        RequestOption xOnekeyLoginSource =
                new RequestOption(
                        String.format(
                                Locale.getDefault(),
                                "OneKeyLoginSDK/%s(%s;%dx%d;%d)",
                                SdkFacade.getInstance().getVersion(),
                                NetworkUtils.NETWORK_PLATFORM,
                                ResourceUtils.getDisplayMetrics().heightPixels,
                                ResourceUtils.getScreenWidth(),
                                100),
                        0);
        options.extraList.add(xOnekeyLoginSource);

        options.theme = android.R.style.Theme_Black_NoTitleBar_Fullscreen;
        options.enterAnim = AnimRes.m4399_ope_support_slide_in_right;
        options.exitAnim = AnimRes.m4399_ope_support_slide_out_left;
        options.cacheSize = AnimRes.m4399_ope_support_slide_in_left;
        options.retryCount = AnimRes.m4399_ope_support_slide_out_right;
        options.windowAnimations = StyleIds.m4399_Anim_Slide;
        options.skipInit = config.isCompatNotch();
        options.uploadCrash = true;
        // The host table and the check URLs are passed on unchanged. The listener below reports
        // each host switch, from origin to recovered, as a net.domain_recovery error event.
        options.hostTable = hostMappings;
        options.hosts = checkUrls;
        options.statsListener =
                (origin, recovered) -> {
                    ErrorReporter reporter = new ErrorReporter();
                    reporter.setAction("net.domain_recovery");
                    reporter.putDetail("prev", origin);
                    reporter.putDetail("current", recovered);
                    reporter.submit();
                };

        // All options must be set before this call. The SdkInfo that follows reads name, uid and
        // state from the current user on each call, so later logins show up.
        SdkContext.init(options);
        SdkContext.setSdkInfo(
                new SdkContext.SdkInfo() {
                    @Override
                    public String name() {
                        return OperateSdk.getInstance().getUser().name;
                    }

                    @Override
                    public String getUid() {
                        return OperateSdk.getInstance().getUser().uid;
                    }

                    @Override
                    public String getState() {
                        return OperateSdk.getInstance().getUser().state;
                    }
                });

        initialized = true;
    }

    /**
     * Entry point for the host app: only one run may be in progress at a time, and the outcome
     * reaches the host through PaySdk's status listener.
     */
    public static void init(final Activity activity, OperateConfig config) {
        // Disable multiple initialization
        if (state == 1) {
            Logger.debug(OperateSdk.moduleName + " is initializing, refuse this time!!!");
            return;
        }
        // Already initialized with the same key: only report the current user again
        if (state == 2) {
            String key = OperateSdk.getInstance().getConfig().gameKey;
            Logger.debugFormat(
                    OperateSdk.moduleName + " %s had initialized, while current is %s", key, config.getGameKey());
            // With a different key the method falls through and starts a new run; configureSdk
            // then returns at once, so the options from the first key stay.
            if (key.equals(config.getGameKey())) {
                OperateSdk.getInstance().setActivity(activity);

                UserModel user = OperateSdk.getInstance().getUser();
                reportInitResult(user.isValid(), user.toUser());
                return;
            }
        }
        state = 1;

        configureSdk(activity, config);

        // Suppress the hidden API warning dialog
        try {
            // Runs only when sdkInt is above 27; any reflection failure is ignored and init
            // continues.
            if (NetworkUtils.sdkInt > 27) {
                Class.forName("android.content.pm.PackageParser$Package")
                        .getDeclaredConstructor(String.class)
                        .setAccessible(true);
                Class<?> vmRuntimeClass = Class.forName("android.app.ActivityThread");
                Method getRuntime = vmRuntimeClass.getDeclaredMethod("currentActivityThread");
                getRuntime.setAccessible(true);
                Object vmRuntime = getRuntime.invoke(null);
                Field mHiddenApiWarningShown =
                        vmRuntimeClass.getDeclaredField("mHiddenApiWarningShown");
                mHiddenApiWarningShown.setAccessible(true);
                mHiddenApiWarningShown.setBoolean(vmRuntime, true);
            }
        } catch (Throwable ignored) {
        }

        // Load the native library
        boolean loaded = false;
        try {
            System.loadLibrary("m4399OperateSDKNative");
            loaded = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Without the native library, init ends at once with a failed result and an empty user.
        // The state becomes 2, so a later call with the same key only reports again.
        if (!loaded) {
            setInitResult(false, new UserInfo());
            return;
        }

        // A stored pay_api_env value, when present, replaces the default pay notify URL.
        RequestSigner.payNotifyUrl =
                PrefValues.readString("pay_api_env", "https://pay.my.acme.example/sdk_pay_notify.php");
        Logger.debugFormat("Use pay api: %s", RequestSigner.payNotifyUrl);
        OperateSdk operateSdk = OperateSdk.getInstance();
        // Init continues in SdkLintCallback; the state stays 1 until some later step calls
        // setInitResult.
        operateSdk.initSdk(activity, new SdkLintCallback(config, activity, operateSdk));
    }

    public static void setInitResult(boolean ok, UserInfo user) {
        // The first reported outcome wins; later calls are ignored while the state is 2.
        if (isInitialized()) return;

        state = 2;
        reportInitResult(ok, user);
    }

    private static void reportInitResult(boolean ok, UserInfo user) {
        // Opens the log file keyed by the device id before notifying the listener. This is reached
        // both from setInitResult and from a repeat init with the same key, so it can run more
        // than once.
        OperateLog.openLogFile(OperateSdk.getInstance().getUdid());

        PaySdk.getInstance().getStatusListener().onFinished(ok, user);
    }

    static void checkUpgradeThenInit(Activity activity, ConfigModel config) {
        // When update checking is on, the maintenance and paid steps wait for the upgrade
        // callback; otherwise they run now.
        if (config.update.switched) {
            UpgradeActions.fetchUpgrade(new UpgradeCheckCallback(activity, config));
        } else {
            showMaintainOrPad(activity, config);
        }
    }

    static void showMaintainOrPad(Activity activity, ConfigModel config) {
        // The maintenance notice is shown only when both its switch and its state are on; the paid
        // check starts only after the notice is dismissed.
        if (config.maintain.switched && config.maintain.state) {
            MaintainDialog dialog =
                    new MaintainDialog(
                            activity,
                            config.maintain.url,
                            config.maintain.title,
                            config.maintain.cancelable);
            dialog.setOnDismissListener(
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface di) {
                            showPadDialog(activity);
                        }
                    });
            dialog.show();
        } else {
            showPadDialog(activity);
        }
    }

    static void showPadDialog(Activity activity) {
        // PostInitCallback runs once the paid check reports, whatever the outcome, because it
        // never reads the result.
        GamePaidChecker.checkPaid(activity, new PostInitCallback(activity));
    }
}
