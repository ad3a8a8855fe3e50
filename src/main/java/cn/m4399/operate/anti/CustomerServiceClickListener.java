/*
 * Opens the customer-service web page in full screen when the face-verification dialog's doubt
 * control is clicked. It uses the URL from the info's link and a fixed title resource. info.link
 * is read only at click time and must be non-null then.
 */
package cn.m4399.operate.anti;

import android.app.Activity;
import android.view.View;

import app.res.ResourceIds;
import cn.m4399.operate.component.HtmlFullScreenFragment54;
import cn.m4399.operate.extension.ics.CustomerServiceFragment;
import ui.verify.FaceVerifyInfo;

final class CustomerServiceClickListener implements View.OnClickListener {

    final FaceVerifyInfo info;

    final Activity activity;

    CustomerServiceClickListener(FaceVerifyInfo info, Activity activity) {
        this.info = info;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HtmlFullScreenFragment54.Launcher launcher = new HtmlFullScreenFragment54.Launcher();
        launcher.setFragmentClass(CustomerServiceFragment.class);
        launcher.setTitleRes(ResourceIds.m4399_ope_index_customer_service_web_title);
        launcher.setUrl(info.link.url);
        launcher.showFullscreen(activity);
    }
}
