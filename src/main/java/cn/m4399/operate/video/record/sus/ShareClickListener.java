/*
 * Negative button of the save-success dialog. It dismisses the dialog, then opens the video editor
 * in the current activity, passing a file from RecordManager's fileStore and a fresh video path.
 */
package cn.m4399.operate.video.record.sus;

import android.app.Activity;
import android.content.DialogInterface;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.video.record.container.RecordManager;

import videoedit.VideoEditLauncher;

final class ShareClickListener implements DialogInterface.OnClickListener {
    final SuspensionController controller;

    ShareClickListener(SuspensionController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, int which) {
        // Dismissed first, so the dialog is already closed when the editor opens.
        dialogInterface.dismiss();
        Activity activity = OperateSdk.getInstance().getCurrentActivity();
        VideoEditLauncher.openVideoEdit(activity,
                RecordManager.getInstance().fileStore.createVideoFile(false),
                RecordManager.getInstance().fileStore.newVideoPath());
    }
}
