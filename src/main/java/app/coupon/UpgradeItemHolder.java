/*
 * Binds one upgrade list row from a JSONObject: the icon URL goes to the network image,
 * corner_mark to an optional badge and title to the description text. bindViews caches the three
 * views, so it has to run on a row before bindData fills it.
 */
package app.coupon;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.res.IdRes;

import cn.m4399.operate.support.network.NetworkImageView;

import adapter.ItemHolder;

import org.json.JSONObject;

final class UpgradeItemHolder extends ItemHolder {

    private NetworkImageView thumbnail;
    private TextView cornerView;
    private TextView descView;

    @Override
    protected void bindViews(View convertView) {
        thumbnail = (NetworkImageView) convertView.findViewById(
                IdRes.m4399_ope_vip_upgrade_item_thumbnail);
        cornerView = (TextView) convertView.findViewById(
                IdRes.m4399_ope_vip_upgrade_item_tv_corner);
        descView = (TextView) convertView.findViewById(
                IdRes.m4399_ope_vip_upgrade_item_tv_desc);
    }

    @Override
    protected void bindData(int position, Object data) {
        // The data must be a JSONObject or the cast throws; optString yields an empty string for
        // missing keys, so a row with no title shows blank text.
        JSONObject item = (JSONObject) data;
        thumbnail.loadUrl(item.optString("icon"));
        // An absent or empty corner_mark hides the badge. A non-empty one makes it visible
        // again.
        if (TextUtils.isEmpty(item.optString("corner_mark"))) {
            cornerView.setVisibility(View.GONE);
        } else {
            cornerView.setVisibility(View.VISIBLE);
            cornerView.setText(item.optString("corner_mark"));
        }
        descView.setText(item.optString("title"));
    }
}
