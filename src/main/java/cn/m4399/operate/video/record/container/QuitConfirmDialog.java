/*
 * Quit confirmation dialog: a MessageDialog whose title gets a 28 dp top margin and whose message
 * gets 6 dp above and 10 dp below, with all other margins kept from the layout.
 */
package cn.m4399.operate.video.record.container;

import app.operate.ResourceUtils;
import app.res.IdRes;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.operate.support.app.AbsDialog.DialogParams;
import cn.m4399.operate.support.app.MessageDialog;

// 退出对话框
final class QuitConfirmDialog extends MessageDialog {
    QuitConfirmDialog(final Activity activity,
                      DialogParams params,
                      int messageResId) {
        super(activity, params, messageResId);
    }

    @Override
    protected void initData() {
        super.initData();

        // 调整标题与消息的 margin
        TextView title = (TextView) findViewById(IdRes.m4399_id_tv_dialog_title);
        // The casts assume both views sit directly in a LinearLayout; any other parent type would
        // throw ClassCastException here.
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) title.getLayoutParams();
        titleParams.setMargins(titleParams.leftMargin, ResourceUtils.dpToPx(28f), titleParams.rightMargin, titleParams.bottomMargin);
        // The params object is changed in place, so setLayoutParams is still needed for the view
        // to be laid out again with the new margin.
        title.setLayoutParams(titleParams);

        TextView message = (TextView) findViewById(IdRes.m4399_component_tv_message);
        LinearLayout.LayoutParams messageParams = (LinearLayout.LayoutParams) message.getLayoutParams();
        messageParams.setMargins(messageParams.leftMargin, ResourceUtils.dpToPx(6f), messageParams.rightMargin, ResourceUtils.dpToPx(10f));
        message.setLayoutParams(messageParams);
    }
}
