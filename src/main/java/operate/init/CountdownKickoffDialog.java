/*
 * Modal kickoff message whose positive button counts down a given number of seconds. Pressing the
 * button or reaching zero closes the user center and logs out. A static flag allows only one such
 * dialog at a time: showKickoff sets it and ResetOnDismissListener clears it. The countdown starts
 * in initData, posts itself again each second on the text view, and dismiss cancels what is still
 * pending.
 */
package operate.init;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.TextView;

import app.res.IdRes;
import app.res.ResourceIds;
import cn.m4399.operate.account.AccountFlow;
import cn.m4399.operate.extension.index.UserCenterHelper;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.MessageDialog;
import app.operate.AppChecks;
import app.operate.ResourceUtils;

final class CountdownKickoffDialog extends MessageDialog {
    /**
     * Stops dialogs from stacking; it is true from show until the dismiss listener clears it.
     */
    static boolean showing;
    private final String userLabel;
    private final int seconds;
    private CountdownTicker countdown;

    public CountdownKickoffDialog(Activity activity, String message, String userLabel, int seconds) {
        super(activity, buildParams(activity, message, userLabel));
        this.userLabel = userLabel;
        this.seconds = seconds;
        setOwnerActivity(activity);
    }

    private static AbsDialog.DialogParams buildParams(
            final Activity activity, String message, final String userLabel) {
        AbsDialog.DialogParams params = new AbsDialog.DialogParams();
        params.setMessage(message);
        params.setPositiveText(
                userLabel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserCenterHelper.sendCloseUserCenter(activity);
                        AccountFlow.logout(false);
                        dialog.dismiss();
                    }
                });
        return params;
    }

    static synchronized void showKickoff(int seconds, String message, String btnOK) {
        Activity activity = OperateSdk.getInstance().getCurrentActivity();
        // Nothing happens if the current activity is gone or a kickoff dialog is already up. The
        // request is dropped, not queued.
        if (AppChecks.isActivityAlive(activity) && !showing) {
            CountdownKickoffDialog dialog =
                    new CountdownKickoffDialog(activity, message, btnOK, seconds);
            dialog.setOnDismissListener(new ResetOnDismissListener());
            dialog.show();
            showing = true;
        }
    }

    @Override
    public void dismiss() {
        // Removes the pending tick so that a dialog already closed cannot log the user out later.
        countdown.cancel();
        super.dismiss();
    }

    @Override
    protected void initData() {
        super.initData();

        // The view with this id shows the countdown text, formatted with the label and the
        // remaining seconds.
        TextView account = findViewById(IdRes.m4399_id_tv_positive);
        countdown = new CountdownTicker(account);
        countdown.startCountdown();
    }

    private final class CountdownTicker {
        private final TextView textView;
        private int remaining;

        CountdownTicker(TextView tvCountdown) {
            this.textView = tvCountdown;
            remaining = seconds;
        }

        final void startCountdown() {
            int format = ResourceIds.m4399_ope_init_kickoff_fmt;
            // The first frame shows the full count, for example 30; the first decrement runs one
            // second later.
            String text = ResourceUtils.getStringFormat(format, userLabel, remaining);
            textView.setText(text);
            textView.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            remaining--;
                            int remain = remaining;
                            CountdownKickoffDialog dialog = getDialog();

                            // Trace with seconds = 2: after one second remaining is 1, the text
                            // updates and another tick is posted; after two seconds remaining is
                            // 0, so the dialog is dismissed and the user logged out. With seconds
                            // at 0 or below, the first tick gives a negative value and neither
                            // branch runs.
                            if (remain > 0) {
                                textView.setText(
                                        ResourceUtils.getStringFormat(
                                                format, dialog.userLabel, remaining));
                                textView.postDelayed(this, 1000);
                            } else if (remaining == 0) {
                                dialog.dismiss();
                                UserCenterHelper.sendCloseUserCenter(
                                        OperateSdk.getInstance().getCurrentActivity());
                                AccountFlow.logout(false);
                            }
                        }
                    },
                    1000);
        }

        final void cancel() {
            // Clears every callback and message queued on the view's handler, not only the tick. A
            // detached view has no handler, so then nothing is removed.
            Handler handler = textView.getHandler();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }

        final CountdownKickoffDialog getDialog() {
            return CountdownKickoffDialog.this;
        }
    }
}
