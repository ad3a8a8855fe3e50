/*
 * Dialog that shows a notice title and message, closes from its close button, and offers a check
 * icon the user can toggle. Its size, layout and theme come from fixed resources in buildParams.
 * initViews wires the close button and applies the width, and initData fills the views. The dialog
 * itself is the ResultCallback handed to the message view, so results from that view arrive in
 * onResult.
 */
package app.notice;

import android.view.View;
import android.widget.ImageView;

import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.ResourceUtils;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StyleIds;

import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.component.JumpRouter;
import cn.m4399.operate.component.MaxHeightScrollView;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog;

public final class NoticeDialog extends AbsDialog implements ResultCallback<String> {
    private final String title;
    private String message;

    public NoticeDialog(String title, String message) {
        // The dialog attaches to the activity OperateSdk reports as current at construction time.
        // buildParams is static because it runs inside the super() call, before the instance
        // exists.
        super(OperateSdk.getInstance().getCurrentActivity(), NoticeDialog.buildParams());
        this.title = title;
        this.message = message;
    }

    private static DialogParams buildParams() {
        DialogParams params = new DialogParams();
        params.setWidthRes(DimenRes.m4399_dialog_width_medium);
        params.setMessageRes(LayoutIds.m4399_ope_notice_main_dialog);
        params.setThemeRes(StyleIds.m4399_Operate_Theme_Dialog_Content_Translucent);
        return params;
    }

    @Override
    public void onResult(Result<String> result) {
        // result.getData() is routed as a jump URL using the activity current at that moment,
        // which may differ from the one the dialog was built on.
        JumpRouter.handleJumpUrl(OperateSdk.getInstance().getCurrentActivity(), result.getData());
    }

    @Override
    protected void initViews() {
        setClickListener(IdRes.m4399_ope_id_base_dialog_iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        applyWidth();
    }

    @Override
    protected void initData() {
        ((MaxHeightScrollView) findViewById(IdRes.m4399_ope_id_scroll_tip_text))
            .setMaxHeight(DimenRes.m4399_operate_notice_dialog_max_height);

        AlignTextView titleView = findViewById(IdRes.m4399_ope_id_atv_title);
        // Title and message are set only when ResourceUtils.allNotEmpty accepts them; otherwise
        // setText is never called for that view.
        if (ResourceUtils.allNotEmpty(title)) {
            titleView.setText(title, ColorRes.m4399_ope_color_333333, 4, 16);
        }
        if (ResourceUtils.allNotEmpty(message)) {
            // CRLF pairs become <br/> tags before the text is set, while a lone \n is left as is.
            // The field itself is overwritten with the converted text.
            message = message.replace("\r\n", "<br/>");
            AlignTextView messageView = findViewById(IdRes.m4399_ope_id_atv_message);
            messageView.setText(message, ColorRes.m4399_ope_color_666666, 3, 14);
            messageView.setLinkListener(this);
        }

        ImageView checkIcon = findViewById(IdRes.m4399_ope_id_cb_select_not_tip);
        // The listener sits on the container, not the icon, so a tap anywhere in the container
        // toggles the icon's selected state.
        setClickListener(IdRes.m4399_ope_id_cb_select_container, new AgreeCheckboxListener(checkIcon));
    }
}
