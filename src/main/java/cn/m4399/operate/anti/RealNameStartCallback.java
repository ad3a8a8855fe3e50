/*
 * Handles the underage warning label fetched by RealNameChecker.verify. On success it hides the
 * real-name dialog and shows a ConfirmDialog with the label's title and underage tip. Confirming
 * runs verify again with the same name and ID and passes the confirm dialog along, so it is
 * dismissed after submission. Cancelling shows the real-name dialog again. If the label request
 * fails, verify runs again at once with no confirm dialog.
 */
package cn.m4399.operate.anti;

import android.app.Activity;
import android.content.DialogInterface;

import cn.m4399.operate.support.app.AbsDialog.DialogParams;
import app.operate.Result;
import app.operate.ResultCallback;
import app.popup2.UnderAgePopup;

final class RealNameStartCallback implements ResultCallback<UnderAgePopup> {
	final Activity activity;
	final String idCard;
	final RealNameAuthDialog dialog;
	final ResultCallback callback;

	final String name;

	RealNameStartCallback(Activity activity,
			String name, String idCard,
			RealNameAuthDialog dialog,
			ResultCallback callback) {
		this.activity = activity;
		this.name = name;
		this.idCard = idCard;
		this.dialog = dialog;
		this.callback = callback;
	}

	@Override
	public void onResult(Result<UnderAgePopup> result) {
		if (result.isSuccess()) {
			final UnderAgePopup warn = result.getData();

			DialogParams param = new DialogParams();
			param.setPositiveText(warn.getOkButton().getName(),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Here dialog is the confirm dialog's interface, which verify receives
							// as realNameDialog.
							RealNameChecker.verify(activity, name, idCard,
									RealNameStartCallback.this.dialog, dialog, callback);
						}
					});
			// The negative button cancels, which fires the cancel listener set below.
			param.setNegativeText(warn.getCancelButton().getName(),
					new CancelOnClickListener());
			ConfirmDialog dialog2 =
					new ConfirmDialog(activity, param,
							warn.getTitle(), warn.getUnderAgeTip());
			dialog2.setOnCancelListener(
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							RealNameStartCallback.this.dialog.show();
						}
					});
			dialog2.show();
			// The real-name dialog is hidden, not dismissed, so the cancel path or a failed
			// submission can show it again.
			dialog.hide();
		} else {
			RealNameChecker.verify(activity, name, idCard, dialog, null, callback);
		}
	}
}
