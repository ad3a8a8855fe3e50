/*
 * Builds the title and the up-to-two action buttons shared by the dialogs that extend this class,
 * as part of initViews. The title comes from params.title first, then params.titleRes, and
 * otherwise an empty title view is hidden. A button's view stub is inflated only when its text or
 * string resource is set. Its click goes through ButtonClickWrapper with the matching
 * DialogInterface button constant. Styling is then adjusted for one, two or no buttons before
 * applyWidth runs.
 */
package cn.m4399.operate.support.app;

import app.operate.ResourceUtils;
import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.IdRes;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Base dialog class for the dialogs which have one title label and two action buttons at most.
 */
public abstract class ActionDialog extends AbsDialog {
    public ActionDialog(Activity activity, DialogParams params) {
        super(activity, params);
    }

    @Override
    protected void initViews() {
        final DialogParams params = this.params;

        // Title area
        if (params.title != null) {
            // A non-null title text wins over the resource id, and a titleRes of 0 or less counts
            // as unset.
            setTitle(params.title);
        } else if (params.titleRes > 0) {
            setTitle(params.titleRes);
        } else {
            // With no title given, the title view is hidden only if the layout left it empty, so a
            // layout with built-in title text keeps it.
            TextView title = findViewById(IdRes.m4399_id_tv_dialog_title);
            if (title != null && TextUtils.isEmpty(title.getText())) {
                title.setVisibility(View.GONE);
            }
        }

        // Actions area
        CharSequence positiveText = params.negativeText;
        int positiveTextRes = params.negativeRes;
        // The negative button exists when negativeText is non-empty or negativeRes is above 0. For
        // example, negativeText "" with negativeRes 0 means no negative button and no stub
        // inflation.
        boolean hasPositiveText = !TextUtils.isEmpty(positiveText) || positiveTextRes > 0;

        if (hasPositiveText) {
            inflateStub(IdRes.m4399_id_stub_negative_container);
            // Non-empty text takes priority over the resource id, matching the presence test
            // above.
            if (TextUtils.isEmpty(params.negativeText)) {
                setTextRes(IdRes.m4399_id_tv_negative, params.negativeRes);
            } else {
                setText(IdRes.m4399_id_tv_negative, params.negativeText);
            }
            final DialogInterface.OnClickListener listener = params.negativeListener;
            // Without a listener the button is still shown, but this code binds no click handler
            // to it.
            if (listener != null) {
                final View negative = findViewById(IdRes.m4399_id_tv_negative);
                if (negative != null) {
                    negative.setOnClickListener(
                            new ButtonClickWrapper(this, listener, DialogInterface.BUTTON_NEGATIVE));
                }
            }
        }
        CharSequence negativeText = params.positiveText;
        int negativeTextRes = params.positiveRes;
        boolean hasNegativeText = !TextUtils.isEmpty(negativeText) || negativeTextRes > 0;

        if (hasNegativeText) {
            inflateStub(IdRes.m4399_id_stub_positive_container);
            if (TextUtils.isEmpty(params.positiveText)) {
                setTextRes(IdRes.m4399_id_tv_positive, params.positiveRes);
            } else {
                setText(IdRes.m4399_id_tv_positive, params.positiveText);
            }
            final DialogInterface.OnClickListener listener = params.positiveListener;
            if (listener != null) {
                final View positive = findViewById(IdRes.m4399_id_tv_positive);
                if (positive != null) {
                    positive.setOnClickListener(
                            new ButtonClickWrapper(this, listener, DialogInterface.BUTTON_POSITIVE));
                }
            }
        }
        setViewVisible(IdRes.m4399_id_dialog_actions_container,
                (hasPositiveText || hasNegativeText));
        // With two buttons a vertical divider stub is inflated between them. With one button, that
        // button gets the single-button background, and a lone negative button also takes the
        // primary color.
        if (hasPositiveText && hasNegativeText) {
            inflateStub(IdRes.m4399_id_stub_vertical_divider);
        } else {
            if (hasPositiveText) {
                final TextView tvPositive = findViewById(IdRes.m4399_id_tv_negative);
                tvPositive.setTextColor(ResourceUtils.getColor(ColorRes.m4399_color_primary));
                tvPositive.setBackgroundResource(DrawableIds.m4399_ope_support_dialog_btn_single_bg);
            }
            if (hasNegativeText) {
                final View tvNegative = findViewById(IdRes.m4399_id_tv_positive);
                tvNegative.setBackgroundResource(DrawableIds.m4399_ope_support_dialog_btn_single_bg);
            }
            // With no buttons at all, the button container and its divider are hidden as well as
            // the actions container.
            if (!hasPositiveText && !hasNegativeText) {
                View container = findViewById(IdRes.m4399_id_ll_container);
                if (container != null) {
                    container.setVisibility(View.GONE);
                }
                View divider = findViewById(IdRes.m4399_id_divider);
                if (divider != null) {
                    divider.setVisibility(View.GONE);
                }
            }
        }

        // Width is applied after every stub is inflated and all visibility is set.
        applyWidth();
    }
}
