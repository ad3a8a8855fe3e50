/*
 * Handles a click on a chart screen, choosing its behaviour from the action code fixed at
 * construction. Action 0 reloads the ChartFragment, and any other code opens a MessageDialog
 * showing the current user's value and label on two lines. The dialog opens only while
 * AppChecks.isActivityAlive reports the fragment's activity as alive; otherwise the click does
 * nothing.
 */
package app.dialog;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.m4399.operate.demo.DismissClickListener;
import app.facade.UserInfoProvider;
import app.operate.AppChecks;
import cn.m4399.operate.api.KeyValueItem;
import cn.m4399.operate.demo.service.chart.ChartFragment;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.MessageDialog;

public final class ChartClickListener implements View.OnClickListener {
    public final int action;
    public final ChartFragment fragment;

    public ChartClickListener(ChartFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        int i = this.action;
        ChartFragment fragment = this.fragment;
        switch (i) {
            case 0:
                ChartFragment.reload(fragment);
                return;
            default:
                int initialType = ChartFragment.INITIAL_TYPE;
                // getActivity() is read once for this check and again to build the dialog, so an
                // activity that AppChecks reports as not alive never gets a dialog shown on it.
                if (AppChecks.isActivityAlive(fragment.getActivity())) {
                    KeyValueItem currentUser = UserInfoProvider.getCurrentUser();
                    FragmentActivity activity = fragment.getActivity();
                    AbsDialog.DialogParams dialogParams = new AbsDialog.DialogParams();
                    dialogParams.setIconRes(2131689773);
                    // The negative button closes the message through a DismissClickListener. The
                    // dialog has no positive button here.
                    dialogParams.setNegativeButton(2131689538, new DismissClickListener(1));
                    new MessageDialog(activity, dialogParams, currentUser.value + "\n" + currentUser.label).show();
                    return;
                }
                return;
        }
    }
}
