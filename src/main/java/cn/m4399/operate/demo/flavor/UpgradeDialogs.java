/*
 * Drives the upgrade flow through a chain of dialogs. checkUpgrade stores the activity and asks
 * EaDemoActions for update info, and showUpgradeInfo shows the result. That dialog's positive
 * button either installs directly or downloads behind a progress dialog. A finished download opens
 * showInstallPrompt, whose confirm button calls confirmUpgrade to run the install while the prompt
 * stays open. The static methods and getString all read the activity field, so checkUpgrade must
 * have run on this instance first.
 */
package cn.m4399.operate.demo.flavor;

import cn.m4399.operate.demo.DismissClickListener;
import app.protocol.EaDemoActions;
import app.res.UpgradeInfo;
import cn.m4399.operate.demo.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class UpgradeDialogs {
    /**
     * Null until checkUpgrade runs; replaced on each check.
     */
    private Activity activity;

    final void checkUpgrade(FragmentActivity activity, View v) {
        v.setClickable(false);
        this.activity = activity;

        ProgressDialog progressDialog = new ProgressDialog(this.activity);
        // The dialog is only configured here; UpgradeDownloadCallback shows it in onStart and
        // dismisses it in onFinish.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(R.string.m4399_demo_upgrade_info_title);
        progressDialog.setIndeterminate(false);
        EaDemoActions.checkUpdate(activity, new UpgradeDownloadCallback(this, progressDialog));
        v.setClickable(true);
    }

    /**
     * Resolves the resource against the stored activity and passes the format arguments through.
     */
    final String getString(int resId, Object... formatArgs) {
        return activity.getString(resId, formatArgs);
    }

    public static void confirmUpgrade(UpgradeDialogs helper, Button button, AlertDialog dialog, UpgradeInfo info) {
        // Stays disabled until UpgradeCheckCallback sees progress value 5.
        button.setEnabled(false);
        dialog.setMessage(helper.getString(R.string.m4399_demo_upgrade_info_check_pending));

        EaDemoActions.installUpgrade(info, new UpgradeCheckCallback(helper, dialog, button));
    }

    static void showUpgradeInfo(UpgradeDialogs helper, UpgradeInfo info) {
        AlertDialog.Builder upgradeDialog = new AlertDialog.Builder(helper.activity);
        StringBuilder message = new StringBuilder();
        // The getUserId value selects one of three layouts. Values 10501 and 610 show an expired
        // notice with only a cancel button. Value 200 shows full details with an upgrade button.
        // Any other value shows the nickname with a cancel button.
        switch (info.getUserId()) {
            case 10501:
            case 610:
                message.append(helper.getString(R.string.m4399_demo_upgrade_ea2_info_expired));
                upgradeDialog.setNegativeButton(helper.getString(R.string.m4399_demo_upgrade_compat_cancel), new DismissClickListener(2));
                break;
            case 200:
                message.append(helper.getString(R.string.m4399_demo_upgrade_ea2_info_display, info.getEmail(), info.getLevel()));
                message.append(helper.getString(R.string.m4399_demo_upgrade_ea2_info_registered_at));
                // 将毫秒转换为【年-月-日】
                message.append(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(info.getCreateTime())));
                // Both values are divided by 1024 × 1024 and printed with one decimal, so 5242880
                // becomes 5.0 and 1572864 becomes 1.5.
                message.append(helper.getString(R.string.m4399_demo_upgrade_ea2_info_expire_and_score,
                        String.format("%.1f", info.getExpireTime() / (1024f * 1024f)),
                        String.format("%.1f", info.getScore() / (1024f * 1024f))));
                // The account name is parsed as HTML and appended to a StringBuilder as plain
                // text, so tags disappear and entities are decoded.
                message.append(Html.fromHtml(info.getAccountName()));

                // For bound info the button reads as continue and UpgradeClickListener installs
                // directly; otherwise it reads as download-pending and starts a download.
                final boolean forceUpdate = info.isBound();
                upgradeDialog.setPositiveButton(
                        forceUpdate ?
                                helper.getString(R.string.m4399_demo_upgrade_info_continue_title) :
                                helper.getString(R.string.m4399_demo_upgrade_info_download_pending),
                        new UpgradeClickListener(helper, forceUpdate, info));

                // The close-game button appears only when isEnabled is false.
                if (!info.isEnabled()) {
                    upgradeDialog.setNegativeButton(
                            helper.getString(R.string.m4399_demo_upgrade_close_game), new DismissClickListener(3));
                }
                break;
            default:
                message.append(info.getNickname());

                upgradeDialog.setNegativeButton(
                        helper.getString(R.string.m4399_demo_upgrade_compat_cancel), new DismissClickListener(4));
                break;
        }

        // When isEnabled is true the dialog cannot be cancelled with back; a touch outside never
        // closes it in any case.
        AlertDialog alertDialog = upgradeDialog.setCancelable(!info.isEnabled())
                .setTitle(R.string.m4399_demo_upgrade_info_title)
                .setMessage(message)
                .create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    static void startDownload(UpgradeDialogs helper, UpgradeInfo info) {
        // Unlike the dialog made in checkUpgrade, this one is shown right away, with a download
        // title until DownloadProgressCallback replaces the text.
        ProgressDialog progressDialog = new ProgressDialog(helper.activity);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(R.string.m4399_demo_upgrade_info_title);
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage(helper.getString(R.string.m4399_demo_upgrade_info_download_title));
        progressDialog.show();
        EaDemoActions.downloadUpgrade(info, new DownloadProgressCallback(helper, progressDialog, info));
    }

    static void showToast(UpgradeDialogs helper, int resId) {
        Toast.makeText(helper.activity, resId, Toast.LENGTH_SHORT).show();
    }

    static void showInstallPrompt(UpgradeDialogs helper, UpgradeInfo info) {
        // The null positive listener is replaced in DialogShowListener after the dialog is shown,
        // so clicking that button keeps the prompt open.
        AlertDialog.Builder installDialog = new AlertDialog.Builder(helper.activity)
                .setCancelable(false)
                .setTitle(R.string.m4399_demo_upgrade_info_continue_title)
                .setMessage(R.string.m4399_demo_upgrade_ea2_info_continue)
                .setPositiveButton(R.string.m4399_demo_upgrade_ea2_info_to_install_title, null);

        // As in showUpgradeInfo, the cancel button appears only when isEnabled is false.
        if (!info.isEnabled()) {
            installDialog.setNegativeButton(
                    helper.getString(R.string.m4399_demo_upgrade_install_cancel), new DismissClickListener(5));
        }

        AlertDialog alertDialog = installDialog.create();
        // Registered before show, so the positive button is rewired as soon as it exists.
        alertDialog.setOnShowListener(new DialogShowListener(helper, alertDialog, info));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
}
