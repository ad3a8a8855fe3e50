/*
 * Continues init after initSdk. On success it can run a fixed list of SdkLint checks against the
 * app, then show, report and log any issues before handing off to the upgrade and maintenance
 * chain. On failure it shows a config-error toast, asks the process to exit and marks
 * initialization failed.
 */
package operate.init;

import android.app.Activity;
import app.res.OperateConfig;
import app.res.ResourceIds;
import app.res.UserInfo;
import cn.m4399.operate.provider.ConfigModel;
import cn.m4399.operate.provider.OperateSdk;
import app.operate.ActivityHelper;
import app.operate.AppHelper;
import app.operate.Logger;
import app.operate.Result;
import app.operate.ResultCallback;
import event.ErrorReporter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class SdkLintCallback implements ResultCallback<Void> {
    final OperateConfig config;
    final Activity activity;
    final OperateSdk provider;

    SdkLintCallback(OperateConfig config, Activity activity, OperateSdk provider) {
        this.config = config;
        this.activity = activity;
        this.provider = provider;
    }

    @Override
    public final void onResult(Result<Void> result) {
        if (result.isSuccess()) {
            // Lint is opt-in through the host config; the upgrade step runs whether or not lint is
            // enabled or finds issues.
            if (config.isCheckEnable()) {
                SdkLint lint = new SdkLint(
                        activity.getApplicationContext(), config.isDebugEnabled(), provider.getConfig().prompt);
                long startTime = System.currentTimeMillis();
                Logger.debugFormat("Start of SdkLint: %s", lint);
                // Each check adds what it finds to lint.log. The order here is the order issues
                // are listed, reported and logged.
                ArrayList<SdkLint.Check> checks = new ArrayList<>();
                checks.add(lint.new ActivitiesCheck());
                checks.add(lint.new ServicesCheck());
                checks.add(lint.new PermissionsCheck());
                checks.add(lint.new AssetsCheck());
                checks.add(lint.new FileProviderCheck());
                checks.add(lint.new ActivitySizeCheck());
                checks.add(lint.new DebuggableCheck());
                for (SdkLint.Check check : checks) {
                    check.check();
                }
                SdkLint.IssueLog report = lint.log;
                // Nothing is shown, reported or logged when no check found an issue.
                if (report.issues.size() > 0) {
                    ConfigModel.PromptConfig lintConfig = lint.config;
                    // The dialog is optional, but the error report and the log below run whenever
                    // there are issues.
                    if (lintConfig.promptEnabled) {
                        new IssuesDialog(activity, report.issues, lintConfig).show();
                    }
                    ErrorReporter reporter = new ErrorReporter();
                    reporter.setAction("init.check");
                    // Falls back to "{}" if building the JSON fails. Otherwise it is a JSON array
                    // with one object per issue, in check order, holding the anchor, name and desc
                    // fields.
                    String issues = "{}";
                    try {
                        JSONArray array = new JSONArray();
                        for (int i = 0; i < report.issues.size(); i++) {
                            SdkLint.Issue issue = report.issues.get(i);
                            JSONObject object = new JSONObject();
                            object.put("anchor", issue.key);
                            object.put("name", issue.title);
                            object.put("desc", issue.description);
                            // The explicit index keeps the array order equal to the issue list.
                            array.put(i, object);
                        }
                        issues = array.toString();
                    } catch (Exception ignored) {
                    }
                    reporter.putDetail("issues", issues);
                    reporter.submit();
                    // Each issue adds a block such as "title: <issuesUrl>#key", then a newline
                    // and tab, then the description with any details appended.
                    StringBuilder builder = new StringBuilder(lintConfig.promptTitle);
                    for (int i = 0; i < report.issues.size(); i++) {
                        SdkLint.Issue issue = report.issues.get(i);
                        builder.append("\n");
                        builder.append(issue.title);
                        builder.append(": ");
                        builder.append(lintConfig.issuesUrl + "#" + issue.key);
                        builder.append("\n\t");
                        builder.append(issue.description);
                        // Details are appended right after the description, with no separator.
                        if (issue.details.length() != 0) {
                            builder.append(issue.details);
                        }
                    }
                    Logger.infoFormat("SDK Lint Result: %s", builder.toString());
                }
                // The elapsed time covers the checks, creating the dialog, reporting and building
                // the log.
                Logger.debugFormat("End of SdkLint, consumed(ms): %s", System.currentTimeMillis() - startTime);
            } else {
                Logger.debug(
                        "acme OPERATE WARNING: sdk checker disabled, check developer guide carefully...");
            }

            // Passes the fetched ConfigModel, not the host's OperateConfig held by this callback.
            OperateInit.checkUpgradeThenInit(activity, OperateSdk.getInstance().getConfig());
        } else {
            config.getClass();
            ActivityHelper.showToastRes(ResourceIds.m4399_ope_init_config_error);
            AppHelper.exitProcess(provider.getCurrentActivity());

            // The failed result is reported after the exit request, with an empty user.
            OperateInit.setInitResult(false, new UserInfo());
        }
    }
}
