/*
 * Row holder for the share grid: bindViews finds the icon and label once per row view, and
 * bindData fills them from the ShareItem at each position.
 */
package cn.m4399.operate.main.share;

import app.res.IdRes;

import adapter.ItemHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ShareItemHolder extends ItemHolder {
    private ImageView icon;
    private TextView label;

    @Override
    protected void bindViews(View view) {
        icon = (ImageView) view.findViewById(IdRes.m4399_ope_share_item_iv);
        label = (TextView) view.findViewById(IdRes.m4399_ope_share_item_tv);
    }

    @Override
    protected void bindData(int position, Object data) {
        // The adapter's data objects must be ShareItem, or this cast throws.
        ShareItem item = (ShareItem) data;

        icon.setImageResource(item.iconRes);
        label.setText(item.title);

    }
}
