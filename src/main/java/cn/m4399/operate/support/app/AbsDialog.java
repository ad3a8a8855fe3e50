/*
 * Base for SDK dialogs bound to a live Activity. A DialogParams builder supplies theme, layout,
 * cancelability, width and animation. The constructor takes the theme and resolves the width;
 * onCreate sets the layout from messageRes and then calls the subclass's initViews and initData in
 * that order. The width is applied to the window on every focus change, and the window animation
 * is chosen in show(). View helpers look views up by id and do nothing when the id is absent from
 * the layout.
 */
package cn.m4399.operate.support.app;

import immersive.ImmersiveHelper;
import app.operate.Logger;
import app.operate.SdkContext;
import app.res.DimenRes;
import app.res.StyleIds;
import app.res.IdRes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public abstract class AbsDialog extends Dialog {
    protected DialogParams params;
    /**
     * Pixel width resolved once in the constructor; stays 0 and is never applied when widthRes is
     * not positive.
     */
    private int contentWidth;

    public AbsDialog(Context context, DialogParams dialogParams) {
        super(context, dialogParams.themeRes);

        // When the context is not an Activity or is finishing, the constructor logs and returns
        // with params still null, though the dialog already carries the theme from dialogParams.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            Logger.logErrorValue("Activity used to create dialog is invalid");
            return;
        }

        this.params = dialogParams;
        // Only positive resource ids are resolved; a widthRes of -1 opts out of a fixed width.
        if (params.widthRes > 0) {
            contentWidth = getContext().getResources().getDimensionPixelOffset(params.widthRes);
        }
    }

    /**
     * Exceptions from the base dismiss, such as a window no longer attached, are swallowed, so
     * callers can dismiss without checking state.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception ignored) {
        }
    }

    /**
     * Changes only the width attribute; height and the other attributes keep the theme's values.
     * Skipped while there is no window.
     */
    protected final void applyWidth() {
        if (params.widthRes > 0) {
            Window win = getWindow();
            if (win != null) {
                WindowManager.LayoutParams winParams = win.getAttributes();
                winParams.width = contentWidth;
                win.setAttributes(winParams);
            }
        }
    }

    protected final void inflateStub(int stubId) {
        ViewStub stub = findViewById(stubId);
        if (stub != null) {
            stub.inflate();
        }
    }

    protected final void setClickListener(int viewId, View.OnClickListener listener) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * Also makes the view visible, so a text view hidden in the layout appears once text is set;
     * setTextRes does the same with a string resource.
     */
    protected final void setText(int viewId, CharSequence text) {
        TextView tv = findViewById(viewId);
        if (tv != null) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
    }

    /**
     * GONE frees the view's space, while setViewInvisible uses INVISIBLE and keeps it.
     */
    protected final void setViewVisible(int viewId, boolean visible) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public final void setTextRes(int viewId, int text) {
        TextView tv = findViewById(viewId);
        if (tv != null) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
    }

    public final void setViewInvisible(int viewId, boolean visible) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE: View.INVISIBLE);
        }
    }

    /**
     * Full-screen is applied before setContentView when options.skipInit is set. initViews runs
     * before initData, so data binding can rely on the views found there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SdkContext.getOptions().skipInit) {
            ImmersiveHelper.applyDialogFullscreen(this);
        }

        setContentView(params.messageRes);

        setCancelable(params.cancelable);
        initViews();
        initData();
    }

    protected abstract void initViews();

    protected abstract void initData();

    /**
     * Runs on both gaining and losing focus, so the width is set again each time.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Reapply the configured window width.
        applyWidth();
    }

    /**
     * Both setTitle overloads write to the view IdRes.m4399_id_tv_dialog_title instead of the
     * window title, so the layout needs that view for a title to show.
     */
    @Override
    public final void setTitle(int titleId) {
        setTextRes(IdRes.m4399_id_tv_dialog_title, titleId);
    }

    /**
     * An explicit animationRes wins; otherwise the SDK window animation is used only when widthRes
     * is -1. With the defaults (animationRes -1, widthRes the normal dialog width) neither branch
     * runs and the theme's animation stays. Any throwable from showing, such as a bad window
     * token, is printed and dropped.
     */
    @Override
    public void show() {
        try {
            Window win = getWindow();
            if (win != null) {
                if (params.animationRes != -1) {
                    win.setWindowAnimations(params.animationRes);
                } else if (params.widthRes == -1) {
                    win.setWindowAnimations(SdkContext.getOptions().windowAnimations);
                }
            }
            super.show();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public final void setTitle(CharSequence title) {
        setText(IdRes.m4399_id_tv_dialog_title, title);
    }

    /**
     * Fluent holder whose package-private fields are read by subclasses. Defaults: the base dialog
     * theme, not cancelable, normal width, no explicit animation. Each button keeps a resource id,
     * a text and one listener shared by both of its setters, so the listener from the later call
     * wins.
     */
    public static final class DialogParams {
        int themeRes = StyleIds.m4399_Theme_Dialog_Base;
        boolean cancelable = false;
        int messageRes;
        int titleRes;
        CharSequence title;
        int widthRes = DimenRes.m4399_dialog_width_normal;

        int positiveRes;
        CharSequence positiveText;
        DialogInterface.OnClickListener positiveListener;

        int negativeRes;
        CharSequence negativeText;
        DialogInterface.OnClickListener negativeListener;

        int animationRes = -1;

        public final DialogParams setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public final DialogParams setMessageRes(int messageRes) {
            this.messageRes = messageRes;
            return this;
        }

        public final DialogParams setPositiveButton(int positiveRes,
                                                    DialogInterface.OnClickListener positiveListener) {
            this.positiveRes = positiveRes;
            this.positiveListener = positiveListener;
            return this;
        }

        public final DialogParams setPositiveText(CharSequence positiveText,
                                                  DialogInterface.OnClickListener positiveListener) {
            this.positiveText = positiveText;
            this.positiveListener = positiveListener;
            return this;
        }

        public final DialogParams setNegativeButton(int negativeRes,
                                                    DialogInterface.OnClickListener negativeListener) {
            this.negativeRes = negativeRes;
            this.negativeListener = negativeListener;
            return this;
        }

        public final DialogParams setNegativeText(CharSequence negativeText,
                                                  DialogInterface.OnClickListener negativeListener) {
            this.negativeText = negativeText;
            this.negativeListener = negativeListener;
            return this;
        }

        public final DialogParams setThemeRes(int themeRes) {
            this.themeRes = themeRes;
            return this;
        }

        /**
         * The id is stored in titleRes.
         */
        public final DialogParams setIconRes(int iconRes) {
            this.titleRes = iconRes;
            return this;
        }

        /**
         * The text is stored in title.
         */
        public final DialogParams setMessage(CharSequence title) {
            this.title = title;
            return this;
        }

        public final DialogParams setAnimationRes(int res) {
            animationRes = res;
            return this;
        }

        public final DialogParams setWidthRes(int widthRes) {
            this.widthRes = widthRes;
            return this;
        }
    }
}
