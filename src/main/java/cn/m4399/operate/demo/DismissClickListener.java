/*
 * Closes the dialog on any button click. The type value records which dialog created the listener
 * but does not change the result.
 */
package cn.m4399.operate.demo;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final int type;

    public DismissClickListener(int t) {
        type = t;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every case, including default, does the same thing and dismisses the dialog, so any int
        // value is accepted.
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
                dialog.dismiss();
                break;
            case 4:
                dialog.dismiss();
                break;
            case 5:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
