/*
 * Shows an update dialog whose positive button either opens the game box detail page or opens a
 * full-screen web page. The choice depends on whether the upgrade model has an HTML url. Title,
 * message, buttons and back handling come from UpdateDialog; this subclass only rebinds the
 * positive button.
 */
package cn.m4399.operate.main.upgrade;

import app.gamebox.GameBoxLauncher;
import app.gamebox.SdkTagBuilder;
import app.operate.ResourceUtils;
import app.res.IdRes;
import app.res.ResourceIds;
import event.ClickEventTracker;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.component.HtmlFullScreenFragment;
import cn.m4399.operate.support.app.HtmlFragment;

final class NoticeUpdateDialog extends UpdateDialog {
    public NoticeUpdateDialog(Activity activity, UpgradeModel upgrade) {
        super(activity, upgrade);
    }

    @Override
    protected final void bindPositiveButton() {
        TextView positive = (TextView) findViewById(IdRes.m4399_id_tv_positive);
        positive.setText(ResourceIds.m4399_ope_upd_check_external_update);
        final UpdateDialog dialog = this;
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null url falls back to the game box detail page, reported as kind 2
                // with click event 66. Otherwise the page at the url is shown full screen, titled
                // the same way as the dialog, and reported as a wap update with click event 67.
                if (TextUtils.isEmpty(dialog.upgrade.getHtmlUrl())) {
                    // Report:
                    UpgradeStats.reportYxhUpdate(2);

                    ClickEventTracker.reportEventId(66);

                    GameBoxLauncher launcher = new GameBoxLauncher();
                    launcher.openGameDetailAction();
                    SdkTagBuilder builder = new SdkTagBuilder();
                    builder.appendPart(ResourceUtils.getString(ResourceIds.m4399_ope_upd_check_external_update_trace));
                    launcher.setTraceFrom(builder);
                    launcher.launchOnUiThread(dialog.getOwnerActivity());
                } else {
                    //Report:
                    UpgradeStats.reportUpdateWap();

                    ClickEventTracker.reportEventId(67);

                    HtmlFragment.HtmlFragmentBuilder builder = HtmlFragment.builder();
                    builder.setFragmentClass(HtmlFullScreenFragment.class);
                    builder.setTitle(ResourceUtils.getStringFormat(
                            ResourceIds.m4399_ope_upd_title, dialog.upgrade.getEmail()));
                    builder.setUrl(dialog.upgrade.getHtmlUrl());
                    builder.showFullscreen(dialog.getOwnerActivity());
                }
            }
        });
    }
}
