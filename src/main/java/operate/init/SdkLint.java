/*
 * Inspects the host app through PackageManager, its bundled assets and reflection, and collects
 * each failed requirement as an Issue in a shared IssueLog. The constructor records the package
 * name, the target SDK, a debuggable flag and a mock bitmask read from a file in the work
 * directory. Each inner Check reads these fields. A set mask bit makes that check record its issue
 * without inspecting the app. A check returns true when it passes, or adds one Issue to log and
 * returns false, so the order in which checks run decides the order of log.issues.
 */
package operate.init;

import app.operate.NetworkUtils;
import app.operate.Logger;
import app.operate.ResourceUtils;
import app.operate.SdkContext;
import app.res.ResourceIds;
import app.store2.FileUtils;
import cn.m4399.operate.provider.ConfigModel;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * SDK Lint. Checks the app's configuration, such as permissions, components etc., and collects
 * the issues found.
 */
public final class SdkLint {
    final PackageManager packageManager;
    final String packageName;
    final int targetSdkVersion;
    /**
     * Supplied by the caller rather than read from the ApplicationInfo, so the debuggable check
     * trusts whatever is passed in.
     */
    final boolean debuggable;
    /**
     * Zero means no check is mocked; each check tests its own bit through hasFlag.
     */
    final int mask;
    final ConfigModel.PromptConfig config;

    /**
     * Every inner Check appends here, so running the same failing check twice records its issue
     * twice.
     */
    final IssueLog log;

    public SdkLint(Context context, boolean debuggable, ConfigModel.PromptConfig config) {
        this.packageManager = context.getPackageManager();
        this.packageName = context.getPackageName();
        // Gates the conditional permissions and the file provider check; this is the app's
        // declared target, not the device version.
        this.targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        this.debuggable = debuggable;

        // Red flags for easy to mock all kinds of issues. 1 indicates to mock issues out.
        // bit 0 => debug state
        // bit 1 => file provider
        // bit 2 => activity android:resizeableActivity
        // Bit 3 => Activities
        // Bit 4 => Services
        // Bit 5 => Permissions
        // Bit 6 => assets_required
        int mask = 0;
        // The file holds a binary string: "1000000" parses in base 2 to 64, which mocks only the
        // assets check, and "100001" (33) mocks the permissions and debug-state checks.
        String path = SdkContext.getOptions().getWorkDir() + "/sdk_lint_flag";
        String binStr = FileUtils.readText(new File(path));
        // A missing file or empty text skips parsing, and a non-binary string such as "12" makes
        // parseInt throw; the throw is swallowed, so mask stays 0 in both cases.
        try {
            if (!TextUtils.isEmpty(binStr)) {
                Logger.debugFormat("sdk lint mock flag red: %s", binStr);
                mask = Integer.parseInt(binStr.trim(), 2);
            }
        } catch (Throwable ignored) {
        }
        this.mask = mask;

        this.config = config;
        this.log = new IssueLog();
    }

    static boolean hasFlag(SdkLint lint, int flag) {
        // Every bit of flag must be set in mask, for example mask 33 with flag 0b100000 gives 32
        // == 32 and returns true; each check passes a single bit.
        return (lint.mask & flag) == flag;
    }

    final class AssetsCheck implements Check {
        private final String[] assets = {
                "m4399_ope_fab_hide_animation.gif",
                "models/face-tracker-v001/yt_model_config.ini"
        };

        @Override
        public boolean check() {
            // The Issue is built up front, which resolves its strings, but it is only logged on a
            // failure path.
            Issue issue = new Issue("assets_required",
                    ResourceIds.m4399_ope_init_issue_assets_required_subject,
                    ResourceIds.m4399_ope_init_issue_assets_required_desc);

            if (hasFlag(SdkLint.this, 0b1000000)) {
                // A mocked failure reports every required asset as missing.
                issue.appendArray(assets);
                log.add(issue);
                return false;
            }

            ArrayList<String> missingAssets = new ArrayList<>();
            for (String asset : assets) {
                try {
                    Context context = SdkContext.getContext();
                    // With no context nothing is opened, so no IOException occurs and every asset
                    // counts as present, which lets the check pass.
                    if (context != null) {
                        // Opening and at once closing the stream only probes for existence; an
                        // IOException marks the asset missing.
                        context.getResources().getAssets().open(asset).close();
                    }
                } catch (IOException e) {
                    missingAssets.add(asset);
                }
            }

            if (missingAssets.size() > 0) {
                issue.appendItems(missingAssets);
                log.add(issue);
                return false;
            }

            return true;
        }
    }

    final class PermissionsCheck implements Check {
        /**
         * Six fixed permissions, checked against the manifest declarations and not against runtime
         * grants.
         */
        private final String[] permissions = {
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CHANGE_NETWORK_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.GET_TASKS,
        };

        @Override
        public boolean check() {
            Issue issue = new Issue("permissions_required",
                    ResourceIds.m4399_ope_init_issue_permission_required_subject,
                    ResourceIds.m4399_ope_init_issue_permission_required_desc);

            if (hasFlag(SdkLint.this, 0b100000)) {
                issue.appendArray(permissions);
                log.add(issue);
                return false;
            }

            ArrayList<String> missingPermissions = new ArrayList<>();

            // The list stays empty if the lookup fails, so every required permission is then
            // reported missing.
            List<String> requestedPermissions = Collections.emptyList();
            try {
                PackageInfo pkgInfo = packageManager.getPackageInfo(packageName,
                        PackageManager.GET_PERMISSIONS);
                // When the package declares no permissions, requestedPermissions is null and
                // Arrays.asList throws; the throw is swallowed and the list stays empty.
                requestedPermissions = Arrays.asList(pkgInfo.requestedPermissions);
            } catch (Throwable ignored) {
            }

            for (String permission : permissions) {
                if (!requestedPermissions.contains(permission)) {
                    missingPermissions.add(permission);
                }
            }

            // targetSdkVersion >= 26 时需声明安装权限
            if (targetSdkVersion >= Build.VERSION_CODES.O && !requestedPermissions.contains("android.permission.REQUEST_INSTALL_PACKAGES")) {
                missingPermissions.add(Manifest.permission.REQUEST_INSTALL_PACKAGES);
            }
            // targetSdkVersion < 33 时需声明读取存储权限
            if (targetSdkVersion < Build.VERSION_CODES.TIRAMISU && !requestedPermissions.contains("android.permission.READ_EXTERNAL_STORAGE")) {
                missingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }


            // With target 30 and neither conditional permission declared, both are added after any
            // missing fixed permissions; with target 33 only REQUEST_INSTALL_PACKAGES can be
            // added.
            if (missingPermissions.size() > 0) {
                issue.appendItems(missingPermissions);
                log.add(issue);
                return false;
            }

            return true;
        }
    }

    final class ServicesCheck implements Check {
        /**
         * Fully qualified class names that must be declared in the manifest for the check to pass.
         */
        private final String[] services = {
                "cn.m4399.operate.video.record.container.RecordService",
        };

        @Override
        public boolean check() {
            Issue issue = new Issue("services_required",
                    ResourceIds.m4399_ope_init_issue_service_required_subject,
                    ResourceIds.m4399_ope_init_issue_service_required_desc);

            if (hasFlag(SdkLint.this, 0b10000)) {
                issue.appendArray(services);
                log.add(issue);
                return false;
            }

            // Check entries of Services.
            ArrayList<String> missingServices = ComponentLintChecker.findMissingServices(
                    packageManager, packageName, services);
            // Every name ComponentLintChecker returns is listed on the issue; an empty result
            // means the check passes.
            if (missingServices.size() != 0) {
                issue.appendItems(missingServices);
                log.add(issue);
                return false;
            }

            return true;
        }
    }

    final class ActivitiesCheck implements Check {
        /**
         * Fully qualified activity class names that must be declared in the manifest; comment
         * lines inside the array only group the entries.
         */
        private final String[] activities = {
                "cn.m4399.operate.component.OperateActivity",
                "cn.m4399.operate.recharge.RechargeActivity",
                "com.alipay.sdk.app.H5PayActivity",

                // 电信免密登录
                "cn.com.chinatelecom.account.sdk.ui.AuthActivity",
                "cn.com.chinatelecom.account.sdk.ui.PrivacyWebviewActivity",

                // 联通一键登录
                "cn.m4399.operate.account.onekey.cu.CuLoginActivity",
                "cn.m4399.operate.account.onekey.cu.CuPrivacyContentActivity",

                // 移动一键登录
                "com.cmic.gen.sdk.view.GenLoginAuthActivity",

                // 腾讯实人认证
                "com.tencent.cloud.huiyansdkface.facelight.ui.FaceVerifyActivity",
                "com.tencent.cloud.huiyansdkface.facelight.ui.FaceGuideActivity",
                "com.tencent.cloud.huiyansdkface.facelight.ui.FaceProtocalActivity",
        };

        @Override
        public boolean check() {
            Issue issue = new Issue("activities_required",
                    ResourceIds.m4399_ope_init_issue_activity_required_subject,
                    ResourceIds.m4399_ope_init_issue_activity_required_desc);
            if (hasFlag(SdkLint.this, 0b1000)) {
                issue.appendArray(activities);
                log.add(issue);
                return false;
            }

            // Check entries of Activity.
            ArrayList<String> missingActivities = ComponentLintChecker.findMissingActivities(
                    packageManager, packageName, activities);
            // As in the services check, any name the lookup returns fails the check and appears in
            // the issue details.
            if (missingActivities.size() != 0) {
                issue.appendItems(missingActivities);
                log.add(issue);
                return false;
            }
            return true;
        }
    }

    final class DebuggableCheck implements Check {
        @Override
        public boolean check() {
            // Note: the check fails if the app is debuggable or bit 0 of the mock mask is set.
            if (!debuggable && !hasFlag(SdkLint.this, 0b1)) {
                return true;
            }

            Issue issue = new Issue("debuggable_flag",
                    ResourceIds.m4399_ope_init_issue_debug_state_subject,
                    ResourceIds.m4399_ope_init_issue_debug_state_desc);
            log.add(issue);
            return false;
        }
    }

    final class ActivitySizeCheck implements Check {
        @Override
        public boolean check() {
            // Fails only when the app-level bit is clear, the first launcher activity is not
            // excluded by its resizeMode, and that activity lacks one of the listed configChanges
            // flags.
            Issue issue = new Issue("activity_size_mode",
                    ResourceIds.m4399_ope_init_issue_activity_size_mode_subject,
                    ResourceIds.m4399_ope_init_issue_activity_size_mode_desc);

            // A mocked failure logs the issue with no details, unlike the list-based checks.
            if (hasFlag(SdkLint.this, 0b100)) {
                log.add(issue);
                return false;
            }

            // Android 7.0 及以上, 检查应用及启动 Activity 的 resizeableActivity 配置
            if (NetworkUtils.sdkInt < Build.VERSION_CODES.N) {
                return true;
            }
            // Starts true, so when the package info cannot be read the launcher inspection is
            // skipped and the check passes.
            boolean appResizeableActivityFalse = true;
            PackageManager pm = packageManager;
            String packageName = SdkLint.this.packageName;
            ApplicationInfo appInfo = null;
            boolean appInfoFound = false;
            try {
                //noinspection deprecation
                appInfo = pm.getPackageInfo(packageName, 0).applicationInfo;
                appInfoFound = true;
            } catch (Exception ignored) {
            }
            if (appInfoFound) {
                try {
                    // A set 0x800 bit in the hidden privateFlags field ends the check with a pass.
                    // If reflection fails, the value becomes false and the launcher activity is
                    // inspected instead.
                    Field declaredField = appInfo.getClass().getDeclaredField("privateFlags");
                    declaredField.setAccessible(true);
                    appResizeableActivityFalse = (declaredField.getInt(appInfo) & 0x800) != 0;
                } catch (Exception e) {
                    appResizeableActivityFalse = false;
                }
                try {
                    Logger.debugFormat("*************** appResizeableActivityFalse : %s", appResizeableActivityFalse);
                } catch (Exception ignored) {
                }
            }
            boolean passed = true;
            if (!appResizeableActivityFalse) {
                Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
                resolveIntent.setPackage(packageName);
                // Maybe there be multiple launch activity
                List<ResolveInfo> infos = pm.queryIntentActivities(resolveIntent, 0);
                // Only the first resolved launcher activity is examined; if none resolves, passed
                // stays true.
                ResolveInfo info = infos.isEmpty() ? null : infos.get(0);
                if (info != null) {
                    ActivityInfo activityInfo = info.activityInfo;
                    boolean launcherResizeableActivityFalse;
                    try {
                        Field declaredField = activityInfo.getClass().getDeclaredField("resizeMode");
                        declaredField.setAccessible(true);
                        // A resizeMode of 0 passes the check; a reflection failure falls through
                        // to the configChanges test.
                        launcherResizeableActivityFalse = declaredField.getInt(activityInfo) == 0;
                    } catch (Exception e) {
                        launcherResizeableActivityFalse = false;
                    }
                    Logger.debugFormat("*************** launcherResizeableActivityFalse: %s", launcherResizeableActivityFalse);
                    if (!launcherResizeableActivityFalse) {
                        for (int config : new int[]{ActivityInfo.CONFIG_ORIENTATION,
                                ActivityInfo.CONFIG_SCREEN_SIZE, ActivityInfo.CONFIG_KEYBOARD_HIDDEN,
                                ActivityInfo.CONFIG_SCREEN_LAYOUT, ActivityInfo.CONFIG_NAVIGATION,
                                ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE, ActivityInfo.CONFIG_FONT_SCALE}) {
                            // The OR equals configChanges only if the flag is already set. For
                            // example, configChanges of orientation and screenSize fails at
                            // CONFIG_KEYBOARD_HIDDEN, and the loop breaks there.
                            if ((config | activityInfo.configChanges) != activityInfo.configChanges) {
                                passed = false;
                                break;
                            }
                        }
                    }
                }
            }
            if (!passed) {
                log.add(issue);
                return false;
            }

            return true;
        }
    }

    final class FileProviderCheck implements Check {
        @Override
        public boolean check() {
            // For package com.example.game this gives com.example.game.operate.FileProvider; it
            // and the provider class name are format arguments for the issue description.
            String expectedAuthorities = packageName + ".operate.FileProvider";
            Issue issue = new Issue("file_provider",
                    ResourceIds.m4399_ope_init_issue_file_provider_subject,
                    ResourceIds.m4399_ope_init_issue_file_provider_desc,
                    "cn.m4399.operate.OpeFileProvider", expectedAuthorities);

            boolean manJarMd5FileProviderFalse = hasFlag(SdkLint.this, 0b10);
            if (manJarMd5FileProviderFalse) {
                log.add(issue);
                return false;
            }

            // Apps targeting below N pass without their providers being queried.
            if (targetSdkVersion < Build.VERSION_CODES.N) {
                return true;
            }

            String dstAuth = packageName + ".operate.FileProvider";
            // Android 7.0 +，判断 Manifest FileProvider 配置的 authorities 是否正确
            List<ProviderInfo> list = packageManager.queryContentProviders(packageName, android.os.Process.myUid(), 0);
            boolean authValid = true;
            // A null or empty list keeps authValid true, so an app without the provider passes.
            // Only an OpeFileProvider entry whose authority differs fails.
            if (list != null && list.size() > 0) {
                try {
                    for (ProviderInfo p : list) {
                        if ("cn.m4399.operate.OpeFileProvider".equals(p.name) && !dstAuth.equals(p.authority)) {
                            authValid = false;
                            break;
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            if (!authValid) {
                log.add(issue);
                return false;
            }

            return true;
        }
    }

    static final class Issue {
        /**
         * Used by IssuesDialog as the URL anchor of the issue's help entry.
         */
        String key;
        String title;
        String description;
        /**
         * Each appended item goes on its own line after a newline and a tab, so items A and B give
         * a newline, tab, A, newline, tab, B.
         */
        final StringBuilder details = new StringBuilder();

        Issue(String key, int subject, int summary, Object... args) {
            this.key = key;
            title = ResourceUtils.getStringFormat(subject);
            description = ResourceUtils.getStringFormat(summary, args);
        }

        /**
         * Produces the same text as appendArray; the two differ only in the type of input they
         * take.
         */
        final void appendItems(ArrayList<String> items) {
            for (CharSequence item : items) {
                details.append("\n\t").append(item);
            }
        }

        final void appendArray(String[] array) {
            for (CharSequence item : array) {
                details.append("\n\t").append(item);
            }
        }
    }

    static final class IssueLog {
        /**
         * Entries follow the order in which failing checks ran; the element type matches the list
         * IssuesDialog takes.
         */
        ArrayList<Issue> issues = new ArrayList<>();

        final void add(Issue issue) {
            issues.add(issue);
        }
    }

   /**
    * Implementations return true on pass; on failure they add their Issue to log themselves before
    * returning false.
    */
   interface Check {
        boolean check();
    }

    @Override
    public String toString() {
        // IssueLog does not override toString, so output shows only its class name and hash, not
        // the recorded issues.
        return "SdkLint{" +
                "pkgName='" + packageName + '\'' +
                ", targetSdkVersion=" + targetSdkVersion +
                ", debuggable=" + debuggable +
                ", mask=" + mask +
                ", output=" + log +
                '}';
    }
}
