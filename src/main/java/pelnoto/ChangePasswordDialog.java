package pelnoto;

import android.app.Activity;

import cn.m4399.operate.support.app.AbsDialog;

/**
 * The user center's change-password page: a vice web dialog like its siblings, titled on its
 * navigation bar. The page talks to the SDK through the "opeNativeApi" bridge that PelnoTo adds.
 */
public class ChangePasswordDialog extends PelnoTo {

    public ChangePasswordDialog(Activity activity, String url, String title, boolean showClose) {
        super(activity, url, titled(title), showClose);
    }

    private static AbsDialog.DialogParams titled(String title) {
        AbsDialog.DialogParams params = new AbsDialog.DialogParams();
        params.setMessage(title);
        return params;
    }
}
