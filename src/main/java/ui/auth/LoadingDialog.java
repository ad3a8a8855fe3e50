/*
 * A non-cancelable alert dialog that shows a rotating loading icon. Back and touch-outside
 * cancellation are turned off; BackKeyListener instead dismisses the dialog on any key release.
 * The content view is set in onCreate, so the image view only exists once onWindowFocusChanged
 * runs and applies the icon and animation.
 */
package ui.auth;

import app.res.AnimRes;
import app.res.IdRes;
import app.res.LayoutIds;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.cmic.gen.sdk.view.GenLoginAuthActivity;

public final class LoadingDialog extends AlertDialog {
    private final int iconResId;

    public LoadingDialog(GenLoginAuthActivity context, int iconRes) {
        super(context);
        iconResId = iconRes;
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.setOnKeyListener(new BackKeyListener());
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutIds.umcsdk_loading_alert);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ImageView image = this.findViewById(IdRes.ct_account_login_loading);
        image.setImageResource(iconResId);
        Animation anim = AnimationUtils.loadAnimation(this.getContext(), AnimRes.ct_account_rotate_anim_iv);
        image.startAnimation(anim);
    }
}
