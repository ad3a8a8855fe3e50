/*
 * Dialog button handler that dismisses the dialog and then releases the fragment's resources,
 * whichever button was pressed.
 */
package cn.m4399.operate.video.edit.ui;

import android.content.DialogInterface;

/**
 * Dismisses the dialog and releases the fragment's resources.
 */
final class DismissClickListener implements DialogInterface.OnClickListener {

    final VideoEditFragment fragment;

    DismissClickListener(VideoEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.releaseResources();
    }
}
