/*
 * Help dialog for screen recording, plus the per-user first-enter flag that controls it.
 * RecordMenu.showRecordMenu only peeks at the flag, and while it is set the help dialog appears
 * instead of the main menu. Closing help, by its button or by its close icon, clears the flag and
 * opens the main menu. Once the flag is cleared, help opened later from the main menu just closes,
 * without stacking a second main menu.
 */
package cn.m4399.operate.video.record.container;

import app.operate.ResourceUtils;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.store2.PrefStore;

import util.StringUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog.DialogParams;
import cn.m4399.operate.support.app.ActionDialog;

/** 录屏帮助说明对话框：首次打开录屏时显示，或点击菜单的帮助按钮显示 */
final class RecordHelpDialog extends ActionDialog {
    public RecordHelpDialog(Activity context, DialogParams params) {
        super(context, withHelpLayout(params));
        // The owner activity is stored so the close icon can open the main menu on it later.
        setOwnerActivity(context);
    }

    // 布局需在父类构造前设置
    private static DialogParams withHelpLayout(DialogParams params) {
        params.setMessageRes(LayoutIds.m4399_record_help_dialog);
        return params;
    }

    /**
     * Returns the flag as it was before the call and clears it only when needConsume is true. On
     * first entry consumeFirstEnter(false) returns true and leaves the flag set,
     * consumeFirstEnter(true) returns true and clears it, and every call after that returns false.
     */
    static boolean consumeFirstEnter(boolean needConsume) {
        String preferenceKey = "key_first_enter_" + OperateSdk.getInstance().getUser().uid;
        boolean isFirstEnter = PrefStore.getBooleanValue(preferenceKey, true);
        if (isFirstEnter && needConsume) {
            PrefStore.saveBoolean(preferenceKey, false);
        }

        return isFirstEnter;
    }

    static void showHelpDialog(final Activity activity) {
        DialogParams params = new DialogParams();
        params.setIconRes(ResourceIds.m4399_record_menu_introduce_title);
        params.setWidthRes(DimenRes.m4399_ope_dialog_width_304);
        params.setNegativeButton(ResourceIds.m4399_record_menu_introduce_btn,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 显示主菜单
                        if (RecordHelpDialog.consumeFirstEnter(true)) {
                            new RecordMenu.MainMenuDialog(activity, new DialogParams())
                                    .show();
                        }
                    }
                });
        new RecordHelpDialog(activity, params).show();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setClickListener(IdRes.m4399_ope_id_iv_close,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                        // 首次进入，显示主对话框
                        if (RecordHelpDialog.consumeFirstEnter(true)) {
                            new RecordMenu.MainMenuDialog(getOwnerActivity(), new DialogParams())
                                    .show();
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        ScrollView scrollView = (ScrollView) findViewById(IdRes.m4399_record_help_scroll);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
        // Only narrow screens get a fixed 154 dp height; other screens keep the layout's own
        // height.
        if (StringUtils.isNarrowScreen()) {
            layoutParams.height = ResourceUtils.dpToPx(154.0f);
        }
        scrollView.setLayoutParams(layoutParams);
    }
}
