/*
 * Handles a tap on a share channel cell. With no network it only shows a toast; otherwise it picks
 * the action by comparing the tapped channel's display name with the three localized channel
 * strings. The game box channel publishes when the box is installed and starts its download
 * otherwise. The other two check their target package and share to a fixed activity, or show a
 * toast when it is missing.
 */
package video.share;

import app.operate.ActivityHelper;
import app.operate.AppChecks;
import app.operate.ResourceUtils;
import app.gamebox.GameBoxManager;
import app.res.ResourceIds;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

final class ShareItemClickListener implements AdapterView.OnItemClickListener {

    final ShareDialog dialog;
    final Activity activity;

    ShareItemClickListener(ShareDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!AppChecks.isNetworkAvailable()) {
            ActivityHelper.showToastRes(ResourceIds.m4399_network_error_no_connection);
        } else {
            // The item comes from the adapter, so it is one of the ShareChannel objects built in
            // ShareDialog.initData.
            ShareChannelHolder.ShareChannel channel = (ShareChannelHolder.ShareChannel)
                    parent.getAdapter().getItem(position);
            // 分享到游戏盒子
            if (channel.name.equals(ResourceUtils.getString(ResourceIds.m4399_ope_share_game_store))) {
                // Installation is checked first because checkAndPublish reads the installed box
                // version.
                if (AppChecks.isMainAppInstalled()) {
                    // 盒子已安装，按盒子版本发布
                    ShareDialog.checkAndPublish(dialog, activity);
                } else {
                    // 盒子未安装，引导下载
                    GameBoxManager.startDownloadWithTrace(activity,
                            false, ResourceIds.m4399_ope_game_box_from_publish);
                }
            } else if (channel.name.equals(ResourceUtils.getString(ResourceIds.m4399_ope_share_qq))) {
                // 分享到 QQ
                if (AppChecks.isPackageInstalled("com.tencent.mobileqq")) {
                    // Both app channels go through shareToApp, so they wait for the delayed task
                    // and may trigger a one-time record build.
                    ShareDialog.shareToApp(activity, dialog, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                } else {
                    ActivityHelper.showToastRes(ResourceIds.m4399_ope_share_install_qq_worn);
                }
            } else if (channel.name.equals(ResourceUtils.getString(ResourceIds.m4399_record_publish_wechat))) {
                // 分享到微信
                if (AppChecks.isPackageInstalled("com.tencent.mm")) {
                    ShareDialog.shareToApp(activity, dialog, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                } else {
                    ActivityHelper.showToastRes(ResourceIds.m4399_ope_share_install_wechat_worn);
                }
            }
        }
    }
}
