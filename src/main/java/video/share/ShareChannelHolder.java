/*
 * Binds one share channel's icon and name into a grid cell, showing the extra label only for the
 * game store entry.
 */
package video.share;

import adapter.ItemHolder;
import app.operate.ResourceUtils;
import app.res.IdRes;
import app.res.ResourceIds;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ShareChannelHolder extends ItemHolder {

    private ImageView icon;
    private TextView title;
    private TextView badge; // 只在“游戏商店”渠道显示

    @Override
    protected void bindViews(View root) {
        icon = root.findViewById(IdRes.m4399_ope_share_item_iv);
        title = root.findViewById(IdRes.m4399_ope_share_item_tv);
        badge = root.findViewById(IdRes.m4399_ope_share_item_tv_label);
    }

    @Override
    protected void bindData(int position, Object data) {
        // The items are the ShareChannel list built in ShareDialog.initData; any other object
        // would fail this cast.
        ShareChannel channel = (ShareChannel) data;
        icon.setImageResource(channel.iconRes);
        title.setText(channel.name);
        // The label is chosen by comparing the display name with the localized string, so changing
        // that string resource changes which cell shows it.
        badge.setVisibility(channel.name.equals(ResourceUtils.getString(ResourceIds.m4399_ope_share_game_store)) ? View.VISIBLE : View.GONE);
    }

    // 分享渠道数据源
    static final class ShareChannel {
        // 分享渠道名字
        String name;
        // 渠道图标
        int iconRes;

        ShareChannel(String name, int iconRes) {
            this.name = name;
            this.iconRes = iconRes;
        }
    }
}
