/*
 * Runs the upgrade flow as a chain of dialogs. begin starts an update check with a progress
 * dialog, and showResult presents what the check found. A click then leads to download, install or
 * a direct install. The chain continues through downloadUpdate, showInstallPrompt and applyCoupon,
 * with the callback classes calling back into these static methods. Every step shares the activity
 * that begin stores, so begin must run before any other method.
 */
package cn.m4399.operate.demo;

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

import app.protocol.EaDemoActions;
import app.res.PaySdk;
import app.res.UpgradeInfo;

final class UpdateDialogHelper {
    /**
     * Null until begin runs; text, showToast and every dialog builder use it.
     */
    private Activity activity;

    /**
     * The format arguments fill the resource's placeholders, e.g. the download progress
     * percentage.
     */
    final String text(int id, Object... args) {
        return activity.getString(id, args);
    }

    /**
     * Stores the activity before the dialog is built and the check is started, so the later
     * callbacks can use text and showToast.
     */
    final void begin(FragmentActivity activity, View button) {
        // Clickability is switched off while the check is being started and switched back on once
        // checkUpdate returns.
        button.setClickable(false);
        this.activity = activity;

        ProgressDialog dialog = new ProgressDialog(this.activity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(R.string.demo_upgrade_dlg_title);
        dialog.setIndeterminate(false);

        PaySdk.getInstance();
        // The progress dialog is shown by DownloadProgressCallback.onStart, not here.
        EaDemoActions.checkUpdate(activity, new DownloadProgressCallback(this, dialog));
        button.setClickable(true);
    }

    static void showToast(UpdateDialogHelper helper, int id) {
        Toast.makeText(helper.activity, id, Toast.LENGTH_SHORT).show();
    }

    static void showResult(UpdateDialogHelper helper, UpgradeInfo info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(helper.activity);
        StringBuilder content = new StringBuilder();
        // Codes 10501 and 610 share the lost branch, 200 builds the full update details, and any
        // other value shows the nickname; each branch adds its own buttons.
        switch (info.getUserId()) {
            case 10501:
            case 610:
                content.append(helper.text(R.string.demo_upgrade_dlg_lost));
                builder.setNegativeButton(
                        helper.text(R.string.demo_upgrade_btn_cancel),
                        new DismissClickListener(0));
                break;
            case 200:
                content.append(helper.text(R.string.demo_upgrade_dlg_found,
                        info.getEmail(), info.getLevel()));
                content.append(helper.text(R.string.demo_upgrade_dlg_validity));
                // The create time is treated as epoch milliseconds and formatted as a date in the
                // device locale.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                long create_timestamp = info.getCreateTime();
                content.append(formatter.format(new Date(create_timestamp)));
                // Both values are divided by 1024*1024 and shown to one decimal, e.g. 3145728
                // becomes "3.0" and 1572864 becomes "1.5".
                final float M = 1024f * 1024;
                content.append(helper.text(R.string.demo_upgrade_dlg_update,
                        String.format("%.1f", info.getExpireTime() / M),
                        String.format("%.1f", info.getScore() / M)));
                content.append(Html.fromHtml(info.getAccountName()));

                // True makes the positive button install at once; false makes it start a download
                // through downloadUpdate.
                boolean is_upload = info.isBound();
                builder.setPositiveButton(
                        is_upload ? helper.text(R.string.demo_upgrade_btn_confirm) :
                                helper.text(R.string.demo_upgrade_notify_item_download),
                        new UpgradeClickListener(helper, is_upload, info));
                // When isEnabled is true there is no negative button, and the dialog below is also
                // not cancellable, so the positive button is the only way to dismiss it.
                if (!info.isEnabled()) {
                    builder.setNegativeButton(
                            helper.text(R.string.demo_upgrade_notify_restart),
                            new DismissClickListener(1));
                }
                break;
            default:
                content.append(info.getNickname());
                builder.setNegativeButton(
                        helper.text(R.string.demo_upgrade_btn_cancel),
                        new DismissClickListener(2));
                break;
        }
        // Back-button cancel is allowed only when isEnabled is false; touching outside never
        // cancels it.
        AlertDialog dialog = builder.setCancelable(!info.isEnabled())
                .setTitle(R.string.demo_upgrade_dlg_title)
                .setMessage(content)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    static void downloadUpdate(UpdateDialogHelper helper, UpgradeInfo info) {
        // Not cancellable, so it stays up until UpdateDownloadCallback.onFinish dismisses it.
        ProgressDialog progress = new ProgressDialog(helper.activity);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.setTitle(R.string.demo_upgrade_dlg_title);
        progress.setIndeterminate(false);
        progress.setMessage(helper.text(R.string.demo_upgrade_notify_item_download_tips));
        progress.show();
        PaySdk.getInstance();
        EaDemoActions.downloadUpgrade(info,
                new UpdateDownloadCallback(helper, progress, info));
    }

    static void showInstallPrompt(UpdateDialogHelper helper, UpgradeInfo info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(helper.activity)
                .setCancelable(false)
                .setTitle(R.string.demo_upgrade_btn_confirm)
                .setMessage(R.string.demo_upgrade_notify_item_download_succed_tips)
                .setPositiveButton(R.string.demo_upgrade_btn_positive, null);
        // A later button is added only when isEnabled is false; otherwise the prompt cannot be
        // left without confirming.
        if (!info.isEnabled()) {
            builder.setNegativeButton(helper.text(R.string.demo_upgrade_btn_later),
                    new DismissClickListener(3));
        }
        AlertDialog dialog = builder.create();
        // The positive button was given a null listener above; the show listener replaces its
        // click handler with ConfirmClickListener, so the prompt stays open while the install step
        // runs.
        dialog.setOnShowListener(new DialogShowListener(helper, dialog, info));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void applyCoupon(UpdateDialogHelper helper, Button button, AlertDialog dialog,
                                   UpgradeInfo info) {
        // The button stays disabled until CouponVerifyCallback sees progress value 5, which blocks
        // repeated clicks while the step is in flight.
        button.setEnabled(false);
        dialog.setMessage(helper.text(R.string.demo_coupon_message_sending));
        PaySdk.getInstance();
        // Progress and result messages are written into this same dialog by the callback.
        EaDemoActions.installUpgrade(info, new CouponVerifyCallback(helper, dialog, button));
    }
}
