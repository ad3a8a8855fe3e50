/*
 * Shows a LoadingDialog using the icon from the owner's loadingIconAttrs. hideLoading dismisses
 * and drops that dialog only if it is currently showing.
 */
package ui.auth;

import app.ui.PreparedListener;

import com.cmic.gen.sdk.view.GenLoginAuthActivity;

final class DialogController implements PreparedListener {
    LoadingDialog dialog;
    final AuthLayoutBuilder owner;

    DialogController(AuthLayoutBuilder owner) {
        this.owner = owner;
    }

    @Override
    public final void hideLoading() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    @Override
    public final void showLoading(GenLoginAuthActivity activity) {
        this.dialog = new LoadingDialog(activity, owner.loadingIconAttrs.iconRes);
        this.dialog.show();
    }
}
