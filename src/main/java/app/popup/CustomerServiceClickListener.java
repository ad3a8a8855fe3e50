/*
 * Opens the customer-service web page full screen when the face-verify popup's doubt control is
 * tapped, using the customer-service fragment, a fixed title resource and the URL of the popup's
 * link, shown over the activity captured at construction.
 */
package app.popup;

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
    public final void onClick(View view) {
        String orientation = HtmlFullScreenFragment54.orientation;
        HtmlFullScreenFragment54.Launcher launcher = new HtmlFullScreenFragment54.Launcher();
        launcher.setFragmentClass(CustomerServiceFragment.class);
        launcher.setTitleRes(ResourceIds.m4399_ope_index_customer_service_web_title);
        // info.link must be set; its url is read at click time, not when the listener is created.
        launcher.setUrl(info.link.url);
        launcher.showFullscreen(activity);
    }
}
