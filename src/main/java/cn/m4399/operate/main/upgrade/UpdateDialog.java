/*
 * Builds the upgrade prompt dialog from an UpgradeModel: a title, release notes, a date and the
 * package size, plus one or two buttons. When isEnabled is true the upgrade is compulsory. The
 * dialog then cannot be cancelled, shows only the positive button, and a second back press within
 * two seconds ends the process. Subclasses replace bindPositiveButton, which initViews calls last
 * after the buttons have been inflated.
 */
package cn.m4399.operate.main.upgrade;

import app.gamebox.GameBoxLauncher;
import app.gamebox.SdkTagBuilder;
import app.operate.ActivityHelper;
import app.operate.AppHelper;
import app.operate.ResourceUtils;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;
import event.ClickEventTracker;

import android.app.Activity;
import android.text.Html;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class UpdateDialog extends AbsDialog {

    public UpdateDialog(final Activity activity, UpgradeModel upgrade) {
        super(activity, buildParams(upgrade));
        this.upgrade = upgrade;
        setOwnerActivity(activity);
    }

    /**
     * This is static because it runs inside the super constructor call, before the upgrade field
     * is set. The model therefore comes in as an argument.
     */
    private static AbsDialog.DialogParams buildParams(UpgradeModel upgrade) {
        AbsDialog.DialogParams params = new AbsDialog.DialogParams();
        params.setMessageRes(LayoutIds.m4399_ope_upgrade_dialog_redirect);
        params.setWidthRes(DimenRes.m4399_dialog_width_medium);
        // Don't allow the user to cancel(click outside to dismiss) when force upgrade.
        params.setCancelable(!upgrade.isEnabled());
        return params;
    }

    @Override
    protected final void initViews() {
        // Cancelable only when the upgrade is not compulsory.
        setCancelable(!upgrade.isEnabled());
        // Always disallow to click outside to cancel.
        setCanceledOnTouchOutside(false);

        setTitle(ResourceUtils.getStringFormat(ResourceIds.m4399_ope_upd_title, upgrade.getEmail()));

        if (!upgrade.isEnabled()) {
            // Negative button is only shown as 'Next time' when cancelable.
            inflateStub(IdRes.m4399_id_stub_positive_container);
            inflateStub(IdRes.m4399_id_stub_negative_container);
            inflateStub(IdRes.m4399_id_stub_vertical_divider);
            TextView negative = (TextView) findViewById(IdRes.m4399_id_tv_negative);
            negative.setText(ResourceIds.m4399_ope_upd_action_next_time);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            // Only the positive button is shown when the upgrade is compulsory.
            inflateStub(IdRes.m4399_id_stub_positive_container);
            View singlePositive = findViewById(IdRes.m4399_id_tv_positive);
            singlePositive.setBackgroundResource(DrawableIds.m4399_ope_support_dialog_btn_single_bg);
        }

        // Subclasses may bind the positive button differently.
        bindPositiveButton();
    }

    @Override
    protected final void initData() {
        // Set version description:
        TextView tv = (TextView) findViewById(IdRes.m4399_ope_upd_tv_message);
        // The release notes are rendered as HTML, which ignores raw line breaks. Each CRLF is
        // turned into <br/> so the lines stay separate.
        tv.setText(Html.fromHtml(upgrade.getAccountName().replaceAll("\r\n", "<br/>")));

        // Set upgrade datetime:
        tv = (TextView) findViewById(IdRes.m4399_ope_upd_tv_time);
        // getCreateTime is treated as epoch milliseconds and shown as a date in the device locale.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).
                format(new Date(upgrade.getCreateTime()));
        tv.setText(ResourceUtils.getStringFormat(ResourceIds.m4399_ope_upd_time, date));

        // Set upgrade size:
        final String size = String.format(
                Locale.getDefault(), "%.1fM", upgrade.getExpireTime() / (1024.0f * 1024.0f));
        // The size text is paired with a primary-colour span so only the size is highlighted
        // inside the formatted message.
        final Pair<String, CharacterStyle[]> holder =
                new Pair<>(size, new CharacterStyle[]{
                        new ForegroundColorSpan(ResourceUtils.getColor(ColorRes.m4399_ope_color_primary))});
        tv = (TextView) findViewById(IdRes.m4399_ope_upd_tv_state);
        tv.setVisibility(View.VISIBLE);
        tv.setText(ResourceUtils.getStyledText(ResourceIds.m4399_ope_upd_fmt_apk_size, holder));
    }

    /**
     * Opens the game box detail page with a trace tag and reports kind 0 with click event 66.
     * NoticeUpdateDialog reports kind 2 for the same path.
     */
    protected void bindPositiveButton() {
        TextView positive = (TextView) findViewById(IdRes.m4399_id_tv_positive);
        positive.setText(ResourceIds.m4399_ope_upd_check_external_update);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Report:
                UpgradeStats.reportYxhUpdate(0);

                ClickEventTracker.reportEventId(66);

                GameBoxLauncher launcher = new GameBoxLauncher();
                launcher.openGameDetailAction();
                SdkTagBuilder builder = new SdkTagBuilder();
                builder.appendPart(ResourceUtils.getString(ResourceIds.m4399_ope_upd_check_external_update_trace));
                launcher.setTraceFrom(builder);
                launcher.launchOnUiThread(getOwnerActivity());
            }
        });
    }

    /**
     * Starts at 0, so the first back press is always far outside the 2000 ms window and only shows
     * the hint toast.
     */
    private long lastBackPressTime = 0;

    @Override
    public final void onBackPressed() {
        // Judge whether to exit:
        // If is a compulsory update, it display a toast and back key to exit on the second tap
        if (upgrade.isEnabled()) {
            long currentBackPressTime = System.currentTimeMillis();
            // For example, presses at 10,000 ms and 11,500 ms are 1,500 ms apart, so the second
            // one dismisses and exits. Presses 2,000 ms or more apart just show the toast again
            // and restart the window.
            if (currentBackPressTime - lastBackPressTime < 2000) {
                // Dismiss the dialog before exiting.
                dismiss();
                AppHelper.exitProcess(OperateSdk.getInstance().getCurrentActivity());
            } else {
                ActivityHelper.showToastRes(ResourceIds.m4399_ope_upd_force_hint);
                lastBackPressTime = currentBackPressTime;
            }
        } else {
            super.onBackPressed();
        }
    }

    UpgradeModel upgrade;
}
