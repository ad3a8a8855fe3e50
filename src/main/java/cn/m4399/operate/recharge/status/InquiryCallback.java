/*
 * Completion listener for a manual status inquiry started by HistoryAbnormalStatus.inquire. It
 * clears the inquiring flag so a new inquiry may start, closes the progress dialog, and replaces
 * the page unless the pay result status is still 2.
 */
package cn.m4399.operate.recharge.status;

import app.res.OperateErrorListener;
import cn.m4399.operate.support.app.ProgressDialog2;
import payment.PayHost;

final class InquiryCallback implements OperateErrorListener {
    final PayStatusHelper.HistoryAbnormalStatus holder;
    final ProgressDialog2 dialog;
    final PayHost fragment;

    InquiryCallback(PayStatusHelper.HistoryAbnormalStatus holder, ProgressDialog2 dialog,
                    PayHost fragment) {
        this.holder = holder;
        this.dialog = dialog;
        this.fragment = fragment;
    }

    @Override
    public void onError(int code, String message) {
        holder.inquiring = false;

        dialog.dismiss();

        // fragment must be a PayStatusFragment or this cast throws.
        if (PayStatusHelper.statusController.getPayResult().status != 2)
            ((PayStatusFragment) fragment).switchToNewFragment();
    }
}
