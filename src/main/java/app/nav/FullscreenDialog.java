/*
 * Base for dialogs that fill the screen with a black, title-less fullscreen theme and one shared
 * layout holding a content container and a back button. Subclasses add their content through
 * fillContent and decide what the back button does through onBackClicked.
 */
package app.nav;

import app.res.IdRes;
import app.res.LayoutIds;
import cn.m4399.operate.support.app.AbsDialog;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

public abstract class FullscreenDialog extends AbsDialog {
    public FullscreenDialog(Context context) {
        super(context, FullscreenDialog.fullscreenParams());
    }

    private static DialogParams fullscreenParams() {
        DialogParams params = new DialogParams();
        params.setThemeRes(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        params.setMessageRes(LayoutIds.m4399_ope_fullscreen_dialog);
        params.setWidthRes(-1);
        // Not cancelable by default; the subclasses here turn it on in fillContent.
        params.setCancelable(false);
        return params;
    }

    protected abstract void fillContent(FrameLayout container);

    @Override  // cn.m4399.operate.support.app.AbsDialog
    protected final void initData() {
        this.fillContent((FrameLayout)this.findViewById(IdRes.m4399_ope_id_fl_container));
        View backButton = (ImageButton)this.findViewById(IdRes.m4399_ope_id_ibtn_back);
        // Raised after fillContent, so the back button stays above whatever the subclass added to
        // the container.
        backButton.bringToFront();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                FullscreenDialog.this.onBackClicked();
            }
        });
    }

    @Override  // cn.m4399.operate.support.app.AbsDialog
    protected final void initViews() {
    }

    protected abstract void onBackClicked();
}
