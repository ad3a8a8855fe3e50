/*
 * Handles a tap on the purchase step's action text, choosing by the fragment's last paid-check
 * result code. Code 1 opens the game center login route, code 2 opens the game detail page for the
 * checked package, and code 4 sets the step back to in progress. Without network it only shows a
 * toast, and other codes do nothing.
 */
package cn.m4399.operate.flavor.pad;

import app.operate.ActivityHelper;
import app.operate.AppChecks;
import app.res.ResourceIds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class ItemActionClickListener implements View.OnClickListener {
    final CheckFragment fragment;

    ItemActionClickListener(CheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!AppChecks.isNetworkAvailable()) {
            ActivityHelper.showToastRes(ResourceIds.m4399_network_error_no_connection);
            return;
        }
        if (fragment.resultCode == 1) {
            //去登陆
            Context context = fragment.getContext();
            Intent intent = new Intent("com.m4399.gamecenter.action.ROUTER");
            intent.putExtra("intent.from", "pay_sdk");
            String routerUrl = "login";
            intent.putExtra("routerUrl", routerUrl);
            context.startActivity(intent);
        } else if (fragment.resultCode == 2) {
            //去购买
            Context context = fragment.getContext();
            Intent intent = new Intent();
            intent.setData(Uri.parse("m4399://gameDetail" + "?package=" + GamePaidChecker.gamePackage));
            context.startActivity(intent);
        } else if (fragment.resultCode == 4) {
            // Refresh purchased StatusItem
            CheckFragment.flowItems[2][3] = 2;
            fragment.updateItem(CheckFragment.flowItems[2]);
        }
    }
}
