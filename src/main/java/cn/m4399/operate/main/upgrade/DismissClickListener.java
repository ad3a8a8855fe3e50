/*
 * Closes the dialog on any button click, ignoring which button was pressed, so every button
 * behaves alike.
 */
package cn.m4399.operate.main.upgrade;

import android.content.DialogInterface;

/**
 * Dismiss only click listener.
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
