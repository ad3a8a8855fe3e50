/*
 * Shows an optional message below the title and buttons that ActionDialog builds. Before the
 * superclass sees the params, messageDefaults overwrites their width and content layout. As a
 * result, a caller's values for those two fields are replaced and the passed object itself is
 * changed. The message is stored after the superclass constructor returns. In initData it is
 * inflated into a scrollable TextView only when non-empty.
 */
package cn.m4399.operate.support.app;

import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutIds;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.ViewStub;
import android.widget.TextView;

/**
 * Message dialog to show information, confirming, etc.<br>
 * It consists of one title label, one message label, and two buttons at most.
 */
public class MessageDialog extends ActionDialog {
    private CharSequence message;

    public MessageDialog(Activity activity, DialogParams params) {
        super(activity, messageDefaults(params));
    }

    private static DialogParams messageDefaults(DialogParams params) {
        params.widthRes = DimenRes.m4399_dialog_width_304;
        params.messageRes = LayoutIds.m4399_ope_support_dialog_confirm_layout;

        return params;
    }

    public MessageDialog(Activity activity, DialogParams params, CharSequence message) {
        this(activity, params);

        this.message = message;
    }

    public MessageDialog(Activity activity, DialogParams params, int message) {
        this(activity, params);

        // The int is resolved as a string resource id through the activity.
        this.message = activity.getString(message);
    }

    @Override
    protected void initData() {
        // Show confirm message
        if (!TextUtils.isEmpty(message)) {
            final ViewStub vs = findViewById(IdRes.m4399_component_stub_msg_view);
            vs.inflate();

            final TextView tvMessage = findViewById(IdRes.m4399_component_tv_message);
            // Scrolling lets long messages stay inside the fixed-width dialog.
            tvMessage.setMovementMethod(new ScrollingMovementMethod());
            tvMessage.setText(message);
        }
    }
}
