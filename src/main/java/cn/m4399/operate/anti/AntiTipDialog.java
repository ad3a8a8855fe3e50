/*
 * Shows a tip popup's title, content and tips in a dialog that outside touches do not close. Links
 * inside any of the three texts reach onResult, which opens them through JumpRouter from the owner
 * activity. When the dialog is initialised it shows the session check for the ANTI trigger, and
 * every touch event is passed to that check before the normal dialog handling runs.
 */
package cn.m4399.operate.anti;

import android.app.Activity;
import android.view.MotionEvent;

import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.component.JumpRouter;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog.DialogParams;
import floatball.FabController;
import app.operate.Result;
import app.operate.ResultCallback;
import app.popup2.SimplePopup;
import app.res.ColorRes;
import app.res.IdRes;

final class AntiTipDialog extends SecondaryDialog implements ResultCallback<String> {
	private final SimplePopup info;

	AntiTipDialog(Activity activity, SimplePopup popup, DialogParams param) {
		super(activity, param);
		info = popup;

		setCanceledOnTouchOutside(false);
		// onResult reads getOwnerActivity(), so the owner must be set before any link can be
		// tapped.
		setOwnerActivity(activity);
	}

	@Override
	public void onResult(Result<String> result) {
		JumpRouter.handleJumpUrl(getOwnerActivity(), result.getData());
	}

	@Override
	protected void initData() {
		AlignTextView title = (AlignTextView) findViewById(IdRes.m4399_ope_id_atv_title);
		AlignTextView content = (AlignTextView) findViewById(IdRes.m4399_ope_id_atv_destroy);
		AlignTextView tip = (AlignTextView) findViewById(IdRes.m4399_ope_id_atv_tip);

		title.setText(info.title, ColorRes.m4399_ope_color_333333, 4.5f, 16);
		content.setText(info.content, ColorRes.m4399_ope_color_ffa92d, 4.0f, 14);
		tip.setText(info.tips, ColorRes.m4399_ope_color_bbbbbb, 3.0f, 12);

		title.setLinkListener(this);
		content.setLinkListener(this);
		tip.setLinkListener(this);

		OperateSdk.getInstance().getSessionCheck().showFor(FabController.FabTrigger.ANTI);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The session check sees each touch first; the dialog's own handling and return value are
		// unchanged.
		OperateSdk.getInstance().getSessionCheck().dispatchTouch(event);
		return super.onTouchEvent(event);
	}
}
