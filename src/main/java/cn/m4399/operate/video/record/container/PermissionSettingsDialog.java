/*
 * Dialog that sends the user to this app's system settings page to grant a recording permission by
 * hand. It shows one permission row, built from the first permissionItems entry and the fragment's
 * first permission. Tapping the row opens the app-details settings screen with request code 3, so
 * the result goes back to the fragment. The close icon instead finishes the activity and reopens
 * the record menu.
 */
package cn.m4399.operate.video.record.container;

import app.res.IdRes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog.DialogParams;
import cn.m4399.operate.support.app.ActionDialog;

/** 录屏权限设置：引导到系统设置中手动开启权限的对话框 */
final class PermissionSettingsDialog extends ActionDialog {

    final PermissionFragment fragment;
    final Activity activity;

    /**
     * The dialog window is attached to permissionActivity, while activity is kept to supply the
     * package name and to be finished on close.
     */
    PermissionSettingsDialog(PermissionFragment permissionFragment,
                             FragmentActivity permissionActivity,
                             DialogParams params,
                             FragmentActivity activity) {
        super(permissionActivity, params);
        this.fragment = permissionFragment;
        this.activity = activity;
    }

    @Override
    protected void initData() {
        PermissionFragment fragment = this.fragment;
        PermissionFragment.addPermissionItem(fragment,
                (LinearLayout) findViewById(IdRes.m4399_record_permission_item),
                PermissionHelper.permissionItems[0],
                fragment.permissions[0],
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PermissionSettingsDialog.this.dismiss();
                        Intent localIntent = new Intent();
                        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        localIntent.setData(Uri.parse("package:" + PermissionSettingsDialog.this.activity.getPackageName()));
                        // The intent is started through the fragment rather than the activity, so
                        // onActivityResult arrives in the fragment with request code 3.
                        PermissionSettingsDialog.this.fragment.startActivityForResult(localIntent, 3);
                    }
                });
        setViewInvisible(IdRes.m4399_record_set_margin, true);
        setClickListener(IdRes.m4399_ope_id_iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before its activity finishes so the window is not left
                // attached to a finishing activity.
                PermissionSettingsDialog.this.dismiss();
                PermissionSettingsDialog.this.activity.finish();
                RecordMenu.showRecordMenu(OperateSdk.getInstance().getCurrentActivity());
            }
        });
    }
}
