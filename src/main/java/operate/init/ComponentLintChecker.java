/*
 * Two static helpers compare the activity or service names an app must declare against those the
 * package manager reports, and return the names that are absent. The class also handles the
 * replies to SessionMonitor's action reports by showing a notice dialog built from the reply's msg
 * and buttons.
 */
package operate.init;

import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import cn.m4399.operate.account.AccountFlow;
import cn.m4399.operate.provider.OperateSdk;
import app.operate.Result;
import app.operate.ResultCallback;
import app.domain.JsonResponseParser;

import java.util.ArrayList;

final class ComponentLintChecker implements ResultCallback {
    public ComponentLintChecker() {
    }

    /**
     * Returns the required activity names that the package does not declare. For example, required
     * {A, B} with only A declared yields [B].
     */
    static ArrayList findMissingActivities(PackageManager packageManager, String packageName, String[] componentNames) {
        try {
            // Any failure, including an unknown package,
            // yields an empty list.
            return findMissingNames(packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES).activities, componentNames);
        } catch (Throwable e) {
            return new ArrayList();
        }
    }

    /**
     * Scans the declared list once for each required name, so the cost is required count times
     * declared count. Names must match exactly, case included. A null name array yields an empty
     * list.
     */
    private static ArrayList findMissingNames(PackageItemInfo[] orgComponentArr, String[] componentNames) {
        ArrayList missComponentNameList = new ArrayList();
        // With no declared components every required name is reported missing. Duplicate names are
        // listed once per occurrence.
        if (null == orgComponentArr) {
            orgComponentArr = new PackageItemInfo[0];
        }
        if (null != componentNames) {
            for (String componentName : componentNames) {
                boolean find = false;

                for (PackageItemInfo packageItemInfo : orgComponentArr) {
                    if (componentName.equals(packageItemInfo.name)) {
                        find = true;
                        break;
                    }
                }

                if (!find) {
                    missComponentNameList.add(componentName);
                }
            }
        }

        return missComponentNameList;
    }

    /**
     * Same as findMissingActivities, but for services; any failure also gives an empty list.
     */
    static ArrayList findMissingServices(PackageManager packageManager, String packageName, String[] componentNames) {
        try {
            return findMissingNames(packageManager.getPackageInfo(packageName, PackageManager.GET_SERVICES).services, componentNames);
        } catch (Throwable e) {
            return new ArrayList();
        }
    }

    @Override
    public void onResult(Result result) {
        // A dialog appears only when a parsed JSON body exists. The reply code, the msg text and
        // the buttons array are passed on, and missing keys become an empty string or null through
        // optString and optJSONArray.
        if (result.getData() != null && ((JsonResponseParser) result.getData()).getResponse() != null) {
            AccountFlow.showNoticeDialog(
                    OperateSdk.getInstance().getCurrentActivity(),
                    result.getCode(),
                    ((JsonResponseParser) result.getData()).getResponse().optString("msg"),
                    ((JsonResponseParser) result.getData()).getResponse().optJSONArray("buttons"));
        }
    }
}
