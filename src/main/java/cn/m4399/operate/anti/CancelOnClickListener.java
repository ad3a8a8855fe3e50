/*
 * A button listener that only cancels its dialog, so any cancel listener set on that dialog runs.
 */
package cn.m4399.operate.anti;

import android.content.DialogInterface;

final class CancelOnClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
