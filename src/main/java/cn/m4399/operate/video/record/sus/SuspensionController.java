/*
 * Singleton that owns the floating record button and its tip. show creates and attaches the view,
 * hides the fab for the RECORD trigger and registers as a user observer; release undoes all of
 * this. A user change stops recording. Results from the button's actions come in through
 * handleAction, which maps each code to RecordManager calls and dialogs. suspensionView is
 * non-null from a successful show until release.
 */
package cn.m4399.operate.video.record.sus;

import app.operate.ActivityHelper;
import app.operate.AppChecks;
import app.operate.ResourceUtils;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;
import floatball.FabController;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.extension.index.UserCenterHelper;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;
import cn.m4399.operate.video.record.container.RecordManager;

import java.util.Observable;
import java.util.Observer;

public final class SuspensionController implements FloatingSuspensionView.SuspensionListener, Observer {

    private static final SuspensionController INSTANCE = new SuspensionController();
    /**
     * Created together with the view in show, so each use sits behind a non-null check on the
     * view.
     */
    private SuspensionTip recordGuard;
    private FloatingSuspensionView suspensionView;

    private static final class MessageDialog extends ActionDialog {
        private final String message;

        public MessageDialog(Activity ownerActivity, AbsDialog.DialogParams params,
                             int msgResId) {
            super(ownerActivity, params);
            // Resolved once at construction; initData puts it into the stub message view.
            this.message = ownerActivity.getString(msgResId);
        }

        @Override
        protected final void initData() {
            ((TextView) findViewById(IdRes.m4399_component_stub_msg_view)).setText(this.message);
            setClickListener(IdRes.m4399_ope_id_iv_close, new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Any touch on the button dismisses the tip, as long as a view exists.
     */
    public void onUserTouch() {
        if (suspensionView != null) {
            recordGuard.dismiss();
        }
    }

    private void release() {
        // Runs even when there is no view, so the RECORD trigger is shown again on every call,
        // including the call at the start of show.
        OperateSdk.getInstance().getSessionCheck().showFor(FabController.FabTrigger.RECORD);
        if (suspensionView != null) {
            // The listener is cleared before detaching, so ActionCallback ignores any result that
            // arrives late.
            suspensionView.setListener(null);
            suspensionView.detach();
            recordGuard.dismiss();
            suspensionView = null;
            OperateSdk.getInstance().removeUserObserver(this);
        }
    }

    public static SuspensionController getInstance() {
        return INSTANCE;
    }

    public final void show(boolean rotate) {
        if (suspensionView == null) {
            Activity activity = OperateSdk.getInstance().getCurrentActivity();
            if (AppChecks.isActivityAlive(activity)) {
                // With no view yet, release only shows the RECORD trigger again, and the hideFor
                // call below reverses that.
                release();
                suspensionView = new SuspensionView(activity, new SuspensionView.ViewState(), rotate).createState();
                recordGuard = new SuspensionTip(activity);
                UserCenterHelper.sendCloseUserCenter(OperateSdk.getInstance().getCurrentActivity());
                OperateSdk.getInstance().getSessionCheck().hideFor(FabController.FabTrigger.RECORD);
                if (!suspensionView.isAttached()) {
                    // The tip is shown only when the button starts in rotation mode.
                    if (rotate) {
                        recordGuard.show();
                    }
                    suspensionView.setListener(this);
                    suspensionView.attach();
                }
                OperateSdk.getInstance().addUserObserver(this);
            }
        } else if (rotate) {
            // An existing view is reused: rotate restarts rotation, and otherwise reset is called.
            suspensionView.startRotation();
        } else {
            suspensionView.reset();
        }
    }

    public final void stopRecording() {
        // The finish mark is set before release, which shows the trigger again and removes the
        // view.
        RecordManager.getInstance().markFinished();
        release();
    }

    public final boolean isShowing() {
        return suspensionView != null && suspensionView.isAttached();
    }

    /**
     * Unlisted codes are ignored. Code 1 passes true to stopSuspension when data is "true", then
     * releases the view and requests permission. Code 4 prepares the suspension again. Code 2
     * stops and saves with data, queuing a dialog task for 3 s later. Code 3 shows the
     * save-success dialog. Code 5 shows the interrupt toast and stops the suspension.
     */
    public final void handleAction(int code, String data) {
        RecordManager rm = RecordManager.getInstance();
        Activity activity = OperateSdk.getInstance().getCurrentActivity();
        switch (code) {
            case 1:
                if ("true".equals(data)) {
                    rm.stopSuspension(activity, true);
                }
                release();
                rm.requestPermission(activity);
                break;
            case 4:
                rm.prepareSuspension(activity, false, false);
                break;
            case 3:
                // 成功
                String suffix = "<font color='#27c089'>" + data + "</font>";
                AbsDialog.DialogParams paramsSuc = new AbsDialog.DialogParams()
                        .setWidthRes(DimenRes.m4399_dialog_width_medium)
                        .setMessageRes(LayoutIds.m4399_record_sus_confirm_success_dialog)
                        .setMessage(Html.fromHtml(ResourceUtils.getStringFormat(
                                ResourceIds.m4399_record_suspension_dialog_title, suffix)))
                        .setPositiveButton(ResourceIds.m4399_record_suspension_dialog_btn_positive,
                                new DismissClickListener())
                        .setNegativeButton(ResourceIds.m4399_record_suspension_dialog_btn_negative,
                                new ShareClickListener(this));
                // The positive button closes the dialog and the negative button opens the editor;
                // the suspension is stopped after the dialog is shown.
                new MessageDialog(activity, paramsSuc, ResourceIds.m4399_record_suspension_dialog_msg_save).show();
                rm.stopSuspension(activity, false);
                break;
            case 2:
                // Posted before stopAndSave is called, so the 3 s delay counts from this point.
                RecordManager.getInstance().postDelayed(new ShowDialogTask(activity), 3000L);
                rm.stopAndSave(activity, data);
                break;
            case 5:
                ActivityHelper.showToastRes(ResourceIds.m4399_record_suspension_interrupt_save);
                rm.stopSuspension(activity, false);
                break;
        }
    }

    @Override
    public final void update(Observable o, Object arg) {
        // Only notifications carrying a UserModel stop recording; any other argument is ignored.
        if (arg instanceof UserModel) {
            RecordManager.getInstance().stopRecording(OperateSdk.getInstance().getCurrentActivity());
        }
    }
}
