/*
 * A confirm dialog with a title and a content text. The constructor puts the confirm layout into
 * the given params, and initData fills both texts with their own colours and sizes. Links in
 * either text reach onResult and open through JumpRouter from the owner activity.
 */
package cn.m4399.operate.anti;

import android.app.Activity;

import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.component.JumpRouter;
import cn.m4399.operate.support.app.AbsDialog.DialogParams;
import app.operate.Result;
import app.operate.ResultCallback;
import app.res.ColorRes;
import app.res.IdRes;
import app.res.LayoutIds;

final class ConfirmDialog extends SecondaryDialog implements ResultCallback<String> {
	private final String title;
	private final String content;

	ConfirmDialog(Activity activity, DialogParams params, String title, String content) {
		// Whatever message layout the caller set, the params passed on carry the confirm layout.
		super(activity, params.setMessageRes(LayoutIds.m4399_ope_atv_confirm_dialog));
		setOwnerActivity(activity);

		this.title = title;
		this.content = content;
	}

	@Override
	public void onResult(Result<String> result) {
		JumpRouter.handleJumpUrl(getOwnerActivity(), result.getData());
	}

	@Override
	protected void initData() {
		AlignTextView title = (AlignTextView) findViewById(IdRes.m4399_ope_id_atv_title);
		AlignTextView content = (AlignTextView) findViewById(IdRes.m4399_ope_id_atv_content);

		title.setText(this.title, ColorRes.m4399_ope_color_333333, 4.5f, 16);
		content.setText(this.content, ColorRes.m4399_ope_color_666666, 2, 14);

		title.setLinkListener(this);
		content.setLinkListener(this);
	}
}
