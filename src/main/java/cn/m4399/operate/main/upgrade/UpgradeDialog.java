/*
 * Runs the in-app upgrade dialog as a small state machine. initData shows ReadyState, whose button
 * starts a check; CheckCallback then stores the returned model and shows InstallState or
 * PatchDownloadState. The download button feeds downloadCallback, which drives a
 * DownloadProgressUpdater and on success shows an auto-installing InstallState, whose install
 * calls report through installCallback. Each state rewrites the title, containers, state text and
 * the single positive button, and all of them share upgradeModel, retryCounter and the static
 * sShowSizeInfo flag.
 */
package cn.m4399.operate.main.upgrade;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.MessageDialog;

import app.operate.ActivityHelper;
import app.operate.AppHelper;
import app.operate.NetworkUtils;
import app.operate.ResourceUtils;

import event.ClickEventTracker;

import app.gamebox.GameBoxLauncher;

import app.res.ColorRes;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;

import util.HashUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Self upgrading dialog.
 */
final class UpgradeDialog extends AbsDialog {
    /**
     * Static, so it is shared by every dialog instance. InstallState's constructor sets it to true
     * and ReadyState sets it back to false. While it is true, every focus change redraws the
     * downloaded-size line.
     */
    private static boolean sShowSizeInfo = false;
    /**
     * One counter for the dialog's lifetime, shared by download failures, which record retries,
     * and install failures, which only read it.
     */
    private final RetryCounter retryCounter = new RetryCounter();

    /**
     * Starts as the model passed in and is replaced by CheckCallback with the model from the
     * check; every state and action reads the current value.
     */
    UpgradeModel upgradeModel;

    public UpgradeDialog(Activity context, UpgradeModel newUpgrade) {
        super(context, buildParams(newUpgrade));

        setOwnerActivity(context);
        this.upgradeModel = newUpgrade;
    }

    /**
     * A dialog whose model returns true from isEnabled cannot be cancelled, matching the forced
     * back-key handling in onBackPressed.
     */
    private static DialogParams buildParams(UpgradeModel newUpgrade) {
        DialogParams params = new DialogParams();
        // Can't cancel when force upgrading.
        params.setCancelable(!newUpgrade.isEnabled());
        params.setWidthRes(DimenRes.m4399_dialog_width_medium);
        params.setMessageRes(LayoutIds.m4399_ope_upgrade_dialog_native);
        return params;
    }

    /**
     * Every state goes through here, so the last call decides both the label and what a tap does;
     * the button is also set enabled on each call.
     */
    static void setPositiveAction(UpgradeDialog dialog,
            int actionText,
            View.OnClickListener clickListener) {
        TextView positiveButton = (TextView) dialog.findViewById(IdRes.m4399_id_tv_positive);
        positiveButton.setEnabled(true);
        positiveButton.setText(actionText);
        positiveButton.setOnClickListener(clickListener);
    }

    /**
     * Reports the click, starts the download with downloadCallback and switches the layout to the
     * progress container with the spinner on; the callback's onStart then hides the info
     * container.
     */
    static void startDownload(UpgradeDialog dialog) {
        ClickEventTracker.reportEventId(68);
        UpgradeActions.download(dialog.downloadCallback, dialog.upgradeModel);
        dialog.setViewInvisible(IdRes.m4399_ope_upd_ll_container_progress, true);
        dialog.showProgress(true);
    }

    /**
     * Formats with the device default locale, so the decimal separator follows the user's
     * settings.
     */
    static String formatText(UpgradeDialog dialog, String fmt, Object[] args) {
        return String.format(Locale.getDefault(), fmt, args);
    }

    @Override
    protected void initViews() {
        setCanceledOnTouchOutside(false);

        inflateStub(IdRes.m4399_id_stub_positive_container);

        // A dialog that is not forced gets a second, next-time button that just dismisses; a
        // forced one keeps a single button with its own background.
        if (!upgradeModel.isEnabled()) {
            inflateStub(IdRes.m4399_id_stub_negative_container);
            inflateStub(IdRes.m4399_id_stub_vertical_divider);

            TextView next = (TextView) findViewById(IdRes.m4399_id_tv_negative);
            next.setText(ResourceIds.m4399_ope_upd_action_next_time);
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            // Only install button when upgrading is compel.
            findViewById(IdRes.m4399_id_tv_positive).setBackgroundResource(
                    DrawableIds.m4399_ope_support_dialog_btn_single_bg);
        }
    }

    @Override
    protected void initData() {
        // 显示游戏盒相关信息
        View gameBoxContainer = findViewById(IdRes.m4399_ope_id_ll_box_upgrade);
        // The game-box row is shown only when the model asks for it; tapping it reports the click
        // and opens the game's detail page through GameBoxLauncher on the owner activity.
        gameBoxContainer.setVisibility(upgradeModel.isGameBoxBtnShow() ? View.VISIBLE : View.GONE);
        gameBoxContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradeStats.reportYxhUpdate(1);
                ClickEventTracker.reportEventId(68);
                GameBoxLauncher launcher = new GameBoxLauncher();
                launcher.setTraceFromId(ResourceIds.m4399_ope_upd_check_external_update_trace);
                launcher.openGameDetailAction();
                launcher.launchOnUiThread(getOwnerActivity());
            }
        });

        TextView async = (TextView) findViewById(IdRes.m4399_ope_upd_tv_message);
        // Html.fromHtml ignores plain line breaks, so CRLF pairs are turned into break tags to
        // keep the message's lines.
        async.setText(Html.fromHtml(upgradeModel.getAccountName().replaceAll("\r\n", "<br/>")));

        TextView dateline = (TextView) findViewById(IdRes.m4399_ope_upd_tv_time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // getCreateTime is read as epoch milliseconds and shown as year-month-day in the default
        // locale.
        String date = sdf.format(new Date(upgradeModel.getCreateTime()));
        dateline.setText(ResourceUtils.getStringFormat(ResourceIds.m4399_ope_upd_time,
                date));

        // Show ready state on initialization.
        new ReadyState().showState();
    }

    /**
     * When isEnabled is true the back key never simply closes the dialog. A press more than 2000
     * ms after the last stamped one shows a hint and stamps the time; a press within 2000 ms of it
     * dismisses and exits the process. Example: presses at 0 ms and 1500 ms exit, presses at 0 ms
     * and 2500 ms give two hints.
     */
    @Override
    public void onBackPressed() {
        // 强制升级，返回键控制（双击判断，两次点击间隔小于2s，则退出程序，大于2s执行Toast提示）
        if (upgradeModel.isEnabled()) {
            long currentTime = System.currentTimeMillis();
            // 第一次按返回或者两次按返回键的时间间隔大于2s，弹出Toast
            if (currentTime - lastBackPressMillis < 2000) {
                // 关闭弹框
                dismiss();
                AppHelper.exitProcess(OperateSdk.getInstance().getCurrentActivity());
            } else {
                ActivityHelper.showToastRes(ResourceIds.m4399_ope_upd_force_hint);
                lastBackPressMillis = currentTime;
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Zero at start, so the first back press is treated as too late and only shows the hint.
     */
    private long lastBackPressMillis = 0;

    /**
     * On each focus change the spinner drawable is reapplied if the circle is visible, and, while
     * sShowSizeInfo is true, the state line is rebuilt the same way InstallState builds it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Process button circle progress bar color
        ImageView circle = (ImageView) findViewById(IdRes.m4399_id_iv_cpb);
        if (circle != null && circle.getVisibility() == View.VISIBLE) {
            HashUtils.applyProgressDrawable(circle, ResourceUtils.getColor(ColorRes.m4399_color_progress), 1);
        }
        // Refresh size info.
        if (sShowSizeInfo) {
            int color = ResourceUtils.getColor(ColorRes.m4399_ope_color_primary);
            // getSelectedTime is divided by 1024 twice: 5,242,880 gives 5.0 and the text 5.0M.
            float apkSize = upgradeModel.getSelectedTime() / 1024.0f / 1024.0f;
            String size = String.format(Locale.getDefault(), "%.1fM", apkSize);
            setText(IdRes.m4399_ope_upd_tv_state,
                    ResourceUtils.getStyledText(
                            ResourceIds.m4399_ope_upd_fmt_apk_size_downloaded,
                            new Pair<>(size, new CharacterStyle[]{new ForegroundColorSpan(color)}),
                            new Pair<>(ResourceUtils.getString(ResourceIds.m4399_ope_upd_fmt_downloaded),
                                    new CharacterStyle[]{new ForegroundColorSpan(color)})
                    ));
        }
    }

    /**
     * The positive button and the circle get opposite flags, so the spinner takes the button's
     * place; hiding also clears the circle's drawable, which showing reapplies in the progress
     * colour.
     */
    final void showProgress(boolean display) {
        setViewInvisible(IdRes.m4399_id_tv_positive, !display);
        ImageView circle = (ImageView) findViewById(IdRes.m4399_id_iv_cpb);
        if (display) {
            int color = ResourceUtils.getColor(ColorRes.m4399_color_progress);
            HashUtils.applyProgressDrawable(circle, color, 1);
            setViewInvisible(IdRes.m4399_id_iv_cpb, true);
        } else {
            setViewInvisible(IdRes.m4399_id_iv_cpb, false);
            circle.setImageDrawable(null);
        }
    }

    /**
     * Created on the first progress report; it keeps the byte count the callback reports and
     * redraws speed, size and bar from the UI thread every 600 ms.
     */
    private final class DownloadProgressUpdater {
        private final float totalBytes;
        private final TextView speedView;
        private final TextView completedSizeView;
        private final ProgressBar progressBar;
        private long lastBytes;
        private long downloadedBytes;

        /**
         * lastBytes starts equal to the first count, so the first speed reading measures only
         * bytes added after that report.
         */
        public DownloadProgressUpdater(long initialDownloadedBytes, float totalBytes) {
            this.totalBytes = totalBytes;
            speedView = (TextView) UpgradeDialog.this.findViewById(IdRes.m4399_ope_upd_tv_speed);
            completedSizeView = (TextView) UpgradeDialog.this.findViewById(IdRes.m4399_ope_upd_tv_completed_size);
            progressBar = (ProgressBar) UpgradeDialog.this.findViewById(IdRes.m4399_ope_upd_progress);
            lastBytes = initialDownloadedBytes;
            downloadedBytes = initialDownloadedBytes;
        }

        /**
         * Speed is the byte delta since the previous tick divided by 614.4, that is bytes per 600
         * ms turned into KB per second: 614,400 bytes give 1000.0 KB/S, and 1,228,800 bytes give
         * 2000 KB, shown as 2.0 M/S because 1024 KB and up switch units.
         */
        void refreshViews(DownloadProgressUpdater updater) {
            // Bytes per 600 ms to KB/S.
            float kb = (updater.downloadedBytes - updater.lastBytes) / 614.4f;
            String speedTxt = kb < 1024
                    ? formatText(updater.getOuter(), "%.1f KB/S", new Object[]{kb})
                    : formatText(updater.getOuter(), "%.1f M/S", new Object[]{kb / 1024f});
            updater.speedView.setText(speedTxt);
            float downloadedSize = updater.downloadedBytes / 1024.0f / 1024.0f;
            float totalSize = updater.totalBytes / 1024.0f / 1024.0f;
            String progressTxt = formatText(updater.getOuter(), "%.1fM / %.1fM", new Object[]{downloadedSize, totalSize});
            updater.completedSizeView.setText(progressTxt);
            // Percent is truncated to an int: 26,214,400 of 52,428,800 bytes gives 50.
            int process = (int) (updater.downloadedBytes / (updater.totalBytes) * 100.0f);
            updater.progressBar.setProgress(process);
        }

        void start() {
            // Update download information periodically.
            Runnable periodically = new Runnable() {
                @Override
                public void run() {
                    refreshViews(DownloadProgressUpdater.this);
                    // lastBytes is moved up only after drawing, so each tick measures the bytes
                    // gained since the previous tick.
                    DownloadProgressUpdater.this.lastBytes = DownloadProgressUpdater.this.downloadedBytes;
                    // Rescheduling stops once the reported count reaches totalBytes, after a final
                    // redraw that shows it.
                    if (DownloadProgressUpdater.this.downloadedBytes < DownloadProgressUpdater.this.totalBytes) {
                        // Keep refresh download speed.
                        speedView.postDelayed(this, 600);
                    }
                }
            };
            // The first redraw is posted with no delay to the speed view's queue, so it runs on
            // the UI thread.
            speedView.postDelayed(periodically, 0);
        }

        /**
         * Called from the download callback; it only stores the count, which the next tick draws.
         */
        void setDownloadedBytes(long nextBytes) {
            DownloadProgressUpdater.this.downloadedBytes = nextBytes;
        }

        private UpgradeDialog getOuter() {
            return UpgradeDialog.this;
        }
    }

    private final View.OnClickListener downloadClick = new View.OnClickListener() {
        @Override
        // Show a message dialog to confirm that the user knows there will be download traffic costs.
        public void onClick(View v) {
            // On a cellular connection the user must confirm before the download starts; on any
            // other network it starts at once.
            boolean ensureDataPlan = NetworkUtils.isCellular(NetworkUtils.getNetworkType());
            if (ensureDataPlan) {
                Activity activity = getOwnerActivity();
                DialogParams params = new DialogParams();
                params.setIconRes(ResourceIds.m4399_ope_warning);
                // In this message dialog the positive button cancels and the negative one
                // continues, dismissing the message before starting the download.
                params.setPositiveButton(ResourceIds.m4399_action_cancel, new DismissClickListener());
                params.setNegativeButton(ResourceIds.m4399_action_goon,
                        new DialogInterface.OnClickListener() {
                            @Override
                            // Download even user opted download traffic.
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startDownload(UpgradeDialog.this);
                            }
                        });
                new MessageDialog(activity, params, ResourceIds.m4399_ope_upd_traffic_tip).show();
            } else {
                startDownload(UpgradeDialog.this);
            }
        }
    };

    /**
     * Receives the download's start, progress and finish; progress args carry the downloaded bytes
     * first and the total second.
     */
    private final HashUtils<Void> downloadCallback = new HashUtils<Void>() {
        private DownloadProgressUpdater progressUpdater;

        @Override
        public void onStart() {
            // Hide the info container.
            setViewInvisible(IdRes.m4399_ope_upd_ll_container_info, false);
        }

        @Override
        public void onProgress(long... args) {
            // Only the first report builds and starts the updater, taking its total; later reports
            // just update the byte count.
            if (progressUpdater == null) {
                long downloadedBytes = args[0];
                float totalBytes = (float) args[1];
                progressUpdater = new DownloadProgressUpdater(downloadedBytes, totalBytes);
                progressUpdater.start();
            }
            progressUpdater.setDownloadedBytes(args[0]);
        }

        @Override
        public void onFinish(int code, String hitMsg, Void data) {
            // Codes 0 and -1 both count as a finished download and lead to an automatic install
            // one second later through InstallState(true).
            if (code == 0 || code == -1) {
                new UpgradeDialog.InstallState(true).showState();
                return;
            }
            // Any other code stops the spinner, shows the message and puts a retry label back on
            // the button.
            showProgress(false);
            ActivityHelper.showToastText(hitMsg);
            // Change positive-button's text to "Retry".
            if (retryCounter.hasRetriesLeft()) {
                // While retries remain, each failure uses one and the button restarts the
                // download; once they are used up the same label only shows a toast.
                retryCounter.recordRetry();
                setPositiveAction(UpgradeDialog.this, ResourceIds.m4399_action_retry, downloadClick);
            } else {
                // Set action to exceed.
                setPositiveAction(UpgradeDialog.this, ResourceIds.m4399_action_retry, new RetryExceedClickListener());
            }
        }
    };

    private final View.OnClickListener installClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts installing with installCallback; this is the listener armed once the install
            // reports it is ready.
            UpgradeActions.install(installCallback, upgradeModel);
        }
    };

    /**
     * Shared by every install entry point: the auto-install timer and both install buttons.
     */
    private final HashUtils<Void> installCallback = new HashUtils<Void>() {
        @Override
        public void onStart() {
            setTextRes(IdRes.m4399_ope_upd_tv_state, ResourceIds.m4399_ope_upd_install_state_preparing);
        }

        @Override
        public void onProgress(long... args) {
            long process = args[0];
            // Progress value 4 only changes the state text; 5 hides the spinner, clears the text
            // and arms install-now; other values do nothing.
            if (process == 4) {
                setTextRes(IdRes.m4399_ope_upd_tv_state, ResourceIds.m4399_ope_upd_state_merge);
            } else if (process == 5) {
                showProgress(false);
                // Clear desc info when installing(prepared to install)
                setText(IdRes.m4399_ope_upd_tv_state, "");
                setPositiveAction(UpgradeDialog.this, ResourceIds.m4399_ope_upd_install_now, installClick);
            }
        }

        @Override
        public void onFinish(int code, String hitMsg, Void data) {
            // Code 0 leaves the screen as it is.
            if (code == 0) {
                // Success nothing to do.
                return;
            }
            // Install or merge failed.
            ActivityHelper.showToastText(hitMsg);
            // Enable button for retry.
            if (retryCounter.hasRetriesLeft()) {
                // Install failures never call recordRetry, so this check stays true until download
                // failures have used up the counter.
                showProgress(false);
                setPositiveAction(UpgradeDialog.this, ResourceIds.m4399_ope_upd_install_now, installClick);
            }
        }
    };

    /**
     * Initial state: it clears sShowSizeInfo and the state text, shows the info container rather
     * than progress, sets the title from getEmail, and arms the button to run an upgrade check
     * through CheckCallback.
     */
    final class ReadyState implements DialogState {
        @Override
        public void showState() {
            // 弹框内容和下方按钮状态刷新
            sShowSizeInfo = false;
            setViewInvisible(IdRes.m4399_ope_upd_ll_container_info, true);
            setText(IdRes.m4399_ope_upd_tv_state, "");
            setViewInvisible(IdRes.m4399_ope_upd_ll_container_progress, false);

            setTitle(ResourceUtils.getStringFormat(
                    ResourceIds.m4399_ope_upd_title, upgradeModel.getEmail()));

            setPositiveAction(UpgradeDialog.this, ResourceIds.m4399_ope_upd_now,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap starts a new check with a fresh callback tied to this
                            // state.
                            UpgradeActions.check(new CheckCallback(ReadyState.this));
                        }
                    });
        }

        /**
         * Lets CheckCallback reach the dialog it must update.
         */
        UpgradeDialog getOuter() {
            return UpgradeDialog.this;
        }
    }

    /**
     * Shows the downloaded size line and either installs by itself after a delay or waits for the
     * install-now button.
     */
    final class InstallState implements DialogState {
        private final boolean autoInstall;

        public InstallState(boolean autoInstall) {
            this.autoInstall = autoInstall;
            // Set in the constructor, so merely creating this state turns on the size redraw in
            // onWindowFocusChanged until a ReadyState is shown.
            sShowSizeInfo = true;
        }

        @Override
        public void showState() {
            setTitle(ResourceUtils.getStringFormat(
                    ResourceIds.m4399_ope_upd_install_title, upgradeModel.getEmail()));
            setViewInvisible(IdRes.m4399_ope_upd_ll_container_info, true);
            setViewInvisible(IdRes.m4399_ope_upd_ll_container_progress, false);
            TextView state = (TextView) findViewById(IdRes.m4399_ope_upd_tv_state);
            float apkSize = upgradeModel.getSelectedTime() / 1024.0f / 1024.0f;
            String size = String.format(Locale.getDefault(), "%.1fM", apkSize);
            int color = ResourceUtils.getColor(ColorRes.m4399_ope_color_primary);
            state.setText(
                    ResourceUtils.getStyledText(
                            ResourceIds.m4399_ope_upd_fmt_apk_size_downloaded,
                            new Pair<>(size, new CharacterStyle[]{new ForegroundColorSpan(color)}),
                            new Pair<>(ResourceUtils.getString(ResourceIds.m4399_ope_upd_fmt_downloaded),
                                    new CharacterStyle[]{new ForegroundColorSpan(color)}))
            );
            if (autoInstall) {
                // With autoInstall the install starts 1000 ms later on the main thread and the
                // button is left as it was.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UpgradeActions.install(installCallback, upgradeModel);
                    }
                }, 1000);
            } else {
                // Without it the spinner is hidden and the user starts the install.
                showProgress(false);
                setPositiveAction(UpgradeDialog.this, ResourceIds.m4399_ope_upd_install_now,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UpgradeActions.install(installCallback, upgradeModel);
                            }
                        });
            }
        }
    }

    /**
     * Shown when the checked model is not bound: it states the download size, struck through
     * beside the patch size for a patch upgrade, and arms the download button.
     */
    final class PatchDownloadState implements DialogState {
        @Override
        public void showState() {
            // 更新游戏盒 title
            setTitle(ResourceUtils.getStringFormat(ResourceIds.m4399_ope_upd_title,
                    upgradeModel.getEmail()));
            setViewInvisible(IdRes.m4399_ope_upd_ll_container_info, true);
            setViewInvisible(IdRes.m4399_ope_upd_ll_container_progress, false);
            TextView state = (TextView) findViewById(IdRes.m4399_ope_upd_tv_state);
            // getExpireTime gives the full size, so 20,971,520 becomes 20.0M; for a patch,
            // getLastLoginTime gives the patch size, for example 3,145,728 becomes 3.0M, and the
            // full size is shown struck through.
            float totalSize = upgradeModel.getExpireTime() / 1024.0f / 1024.0f;
            String size = String.format(Locale.getDefault(), "%.1fM", totalSize);
            int color = ResourceUtils.getColor(ColorRes.m4399_ope_color_primary);
            CharSequence sb;
            if (upgradeModel.isPatchUpgrade()) {
                totalSize = upgradeModel.getLastLoginTime() / 1024.0f / 1024.0f;
                String patchSize = String.format(Locale.getDefault(), "%.1fM", totalSize);
                // patchSize/apkSize
                sb = ResourceUtils.getStyledText(ResourceIds.m4399_ope_upd_fmt_patch_size,
                        new Pair<>(patchSize, new CharacterStyle[]{new ForegroundColorSpan(color)}),
                        new Pair<>(size, new CharacterStyle[]{new ForegroundColorSpan(color), new StrikethroughSpan()}));
            } else {
                // M size
                sb = ResourceUtils.getStyledText(ResourceIds.m4399_ope_upd_fmt_apk_size,
                        new Pair<>(size, new CharacterStyle[]{new ForegroundColorSpan(color)}));
            }

            state.setText(sb);

            // Hide circle-progress
            showProgress(false);
            setPositiveAction(UpgradeDialog.this, ResourceIds.m4399_ope_upd_action_download, downloadClick);
        }
    }

    /**
     * Interfaces to implement polymorphic representation of game box upgrades corresponding to
     * different states, and provide corresponding display logic.
     */
    interface DialogState {
        void showState();
    }

    /**
     * Counts from 0 and allows retries while the count is at most 5, so six recordRetry calls are
     * needed before hasRetriesLeft turns false.
     */
    private static final class RetryCounter {
        private int retryCount = 0;

        public boolean hasRetriesLeft() {
            return retryCount <= 5;
        }

        public void recordRetry() {
            retryCount += 1;
        }
    }
}
