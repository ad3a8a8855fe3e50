/*
 * Copies the current text of the given text view to the clipboard on click and shows a
 * confirmation toast. The text is read at click time, so later changes to the view are picked up.
 */
package cn.m4399.operate.recharge.status;

import app.operate.ActivityHelper;
import app.operate.ResourceUtils;
import app.res.ResourceIds;

import android.view.View;
import android.widget.TextView;

final class QqCopyClickListener implements View.OnClickListener {

    final TextView textView;

    QqCopyClickListener(TextView serviceQQ) {
        this.textView = serviceQQ;
    }

    @Override
    public final void onClick(View v) {
        final String qqNum = this.textView.getText().toString();
        ResourceUtils.copyToClipboard(qqNum);
        ActivityHelper.showToastRes(ResourceIds.m4399_ope_copy_qq_success);
    }
}
