/*
 * On dismiss, reads the NoticeDialog check icon; when it is selected, reports the notice closed on
 * a new thread, and either way then shows VipNotice.
 */
package app.notice;

import android.content.DialogInterface;
import android.widget.ImageView;

import app.coupon.VipNotice;
import app.res.IdRes;

final class NoticeDismissListener implements DialogInterface.OnDismissListener {
    final NoticeModel notice;

    NoticeDismissListener(NoticeModel notice) {
        this.notice = notice;
    }

    public final void onDismiss(DialogInterface d) {
        // The cast relies on this listener being attached only to a NoticeDialog, as
        // ComplaintNotice does.
        ImageView circle = ((NoticeDialog) d).findViewById(IdRes.m4399_ope_id_cb_select_not_tip);
        if (circle.isSelected()) {
            new Thread(new CloseNoticeTask(notice.id)).start();
        }
        new VipNotice().showNotice();
    }
}
