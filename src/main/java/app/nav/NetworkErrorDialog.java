/*
 * Non-cancelable dialog shown on network errors, with two actions. One opens the system Wi-Fi
 * settings; the other opens a help web page chosen by whether a vendor UI version property is set.
 * The constructor fills width, layout, icon and the cancelable flag into the given params through
 * prepare, before ActionDialog builds from them.
 */
package app.nav;

import app.operate.AppHelper;
import app.operate.Logger;
import app.operate.NetworkUtils;
import app.operate.ResourceUtils;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;

public class NetworkErrorDialog extends ActionDialog {
    public NetworkErrorDialog(Activity activity, AbsDialog.DialogParams dialogParams) {
        super(activity, prepare(dialogParams));
    }

    // Fills in the params before the super constructor runs.
    private static AbsDialog.DialogParams prepare(AbsDialog.DialogParams dialogParams) {
        // prepare mutates and returns the same params object, so the caller's instance is changed
        // too.
        dialogParams.setWidthRes(DimenRes.m4399_ope_dialog_width_304);
        dialogParams.setMessageRes(LayoutIds.m4399_ope_network_error_dialog);
        dialogParams.setCancelable(false);
        dialogParams.setIconRes(ResourceIds.m4399_ope_network_error_dialog_title);
        return dialogParams;
    }

    @Override
    protected final void initData() {
        this.setClickListener(IdRes.m4399_id_btn_check_network, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Context context = NetworkErrorDialog.this.getContext();
                Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                // Resolving first avoids ActivityNotFoundException on devices without that
                // settings screen; a log line is written instead.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                } else {
                    Logger.log("can not open wifi settings");
                }
            }
        });
        this.setClickListener(IdRes.m4399_id_btn_enable_permission, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                String label = NetworkUtils.label;
                boolean isMiui = false;
                // SystemProperties is a hidden class, so it is reached by reflection. Any failure
                // is logged and the common page is used.
                try {
                    isMiui = ResourceUtils.isNotEmpty((String) Class.forName("android.os.SystemProperties")
                            .getMethod("get", String.class, String.class).invoke(null, "ro.miui.ui.version.name", ""));
                } catch (Exception e) {
                    Logger.logException(e);
                }
                // The page gets from=sdk and the app label as name query parameters.
                Uri uri = Uri.parse(isMiui ? "https://help.vendor.example/help/guide_miui.html"
                        : "https://help.vendor.example/help/guide_common.html").buildUpon()
                        .appendQueryParameter("from", "sdk").appendQueryParameter("name", AppHelper.getAppLabel()).build();
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                // A missing handler for the view intent is logged rather than thrown.
                try {
                    NetworkErrorDialog.this.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.log("can not open webpage");
                }
            }
        });
    }
}
