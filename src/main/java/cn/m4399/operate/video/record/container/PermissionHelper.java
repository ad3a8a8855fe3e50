/*
 * Decides how the screen-recording permission flow starts for the signed-in user.
 * showPermissionDialog reads a per-user preference flag. On the first run it shows an intro dialog
 * that lists each row of permissionItems, and the intro's button then opens the permission page.
 * Later calls go straight to that page, which is OperateActivity hosting PermissionFragment on a
 * translucent theme. PermissionSettingsDialog also reads permissionItems, so each row must keep
 * the order title string, description string, icon drawable.
 */
package cn.m4399.operate.video.record.container;

import app.operate.SdkContext;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StyleIds;
import app.store2.PrefStore;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.extension.index.UserCenterHelper;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog.DialogParams;
import cn.m4399.operate.support.app.ActionDialog;

final class PermissionHelper {
    // {resource for text title, resource for text desc, icon}
    static final int[][] permissionItems = {
            {ResourceIds.m4399_record_permission_audio_title,
                    ResourceIds.m4399_record_permission_audio_desc,
                    DrawableIds.m4399_record_permission_audio},
            {ResourceIds.m4399_record_permission_video_title,
                    ResourceIds.m4399_record_permission_video_desc,
                    DrawableIds.m4399_record_permission_video},
    };


    /**
     * Closes the user center first, then starts OperateActivity with the theme and the entry
     * fragment passed as string-keyed extras, which the launched activity has to read under these
     * exact keys.
     */
    private static void openPermissionPage(Activity activity) {
        UserCenterHelper.sendCloseUserCenter(activity);
        Intent intent = new Intent(activity, OperateActivity.class);
        intent.putExtra("AbsActivity.KEY_ACTIVITY_THEME",
                StyleIds.m4399_Operate_Theme_Activity_Translucent);
        intent.putExtra("AbsActivity.KEY_ENTRY_FRAGMENT",
                PermissionFragment.class.getName());
        activity.startActivity(intent);
    }

    /**
     * 显示权限获取对话框
     * 1. 每个账号第一次开启录屏必显示“开启录屏”对话框，弹出权限设置界面。
     * 2. 如果非第一次，直接弹出权限设置界面。
     */
    final void showPermissionDialog(final Activity activity) {
        // The flag is kept per uid, so each account sees the intro once; for example uid 1001
        // gives key_first_enter_permission_1001. An unsaved key reads as true.
        String preferenceKey = "key_first_enter_permission_" + OperateSdk.getInstance().getUser().uid;
        boolean showOpenRecordDialog = PrefStore.getBooleanValue(preferenceKey, true);
        if (showOpenRecordDialog) {
            // The flag is cleared as soon as it is read, before the dialog appears, so closing the
            // intro by its icon still counts as its one showing.
            PrefStore.saveBoolean(preferenceKey, false);
        }

        if (showOpenRecordDialog) {
            DialogParams openDialogParams = new DialogParams();
            openDialogParams.setIconRes(ResourceIds.m4399_record_permission_open_title);
            openDialogParams.setWidthRes(DimenRes.m4399_ope_dialog_width_304);
            openDialogParams.setMessageRes(LayoutIds.m4399_record_permission_set_dialog);
            // The only button dismisses the intro and then continues to the permission page.
            openDialogParams.setNegativeButton(ResourceIds.m4399_record_suspension_pop_known,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            openPermissionPage(activity);
                        }
                    });

            new ActionDialog(activity, openDialogParams) {
                @Override
                protected void initData() {
                    LinearLayout itemLayout = (LinearLayout) findViewById(IdRes.m4399_record_permission_item);
                    // Builds one inflated row per permissionItems entry and fills it from columns
                    // 0, 1 and 2; the row is added to the container before its children are looked
                    // up.
                    for (int[] item : permissionItems) {
                        View view = SdkContext.inflateLayout(LayoutIds.m4399_record_permission_item);
                        itemLayout.addView(view);
                        ((TextView) view.findViewById(IdRes.m4399_record_id_micro_title)).setText(item[0]);
                        ((TextView) view.findViewById(IdRes.m4399_record_id_micro_desc)).setText(item[1]);
                        ((ImageView) view.findViewById(IdRes.m4399_record_permission_iv_icon)).setImageResource(item[2]);
                        // These rows only describe the permissions and do not react to taps.
                        view.setClickable(false);
                    }

                    setClickListener(IdRes.m4399_ope_id_iv_close, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Closing by the icon leaves the flow: the record menu reopens on the
                            // current activity instead of the permission page.
                            dismiss();
                            RecordMenu.showRecordMenu(OperateSdk.getInstance().getCurrentActivity());
                        }
                    });
                }
            }.show();
        } else {
            // Returning users skip the intro entirely.
            openPermissionPage(activity);
        }
    }
}
