/*
 * Coordinates the share flow. showShareDialog posts the device parameters and user state to the
 * share endpoint and parses the reply into a ShareEntity. When any channel list has items, it
 * opens the share fragment in a new activity. The instance methods are called by that fragment and
 * call back into it for picture loading and channel sharing.
 */
package cn.m4399.operate.main.share;

import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResultCallback;
import app.res.ResourceIds;

import android.app.Activity;

import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.app.ProgressDialog2;
import cn.m4399.operate.support.network.Request;

import java.util.HashMap;

public final class SharePresenter {
    /**
     * Every instance method casts this to ShareDialogFragment, so any other ShareView would throw
     * ClassCastException.
     */
    final ShareView view;

    public SharePresenter(ShareView view) {
        this.view = view;
    }

    public static void showShareDialog(final Activity activity) {
        // The loading dialog stays up until the request reports, then is dismissed on both
        // outcomes.
        final ProgressDialog2 progress = new ProgressDialog2(activity, ResourceIds.m4399_ope_loading);
        progress.show();

        ResultCallback<ShareEntity> callback = new ResultCallback<ShareEntity>() {

            @Override
            public void onResult(Result<ShareEntity> result) {
                progress.dismiss();

                ShareEntity data = result.getData();
                // getData is only dereferenced after isSuccess is true; a success with all four
                // lists empty falls through to the message toast like a failure.
                if (result.isSuccess() && (data.internalPicItems.size() > 0
                        || data.externalPicItems.size() > 0
                        || data.internalItems.size() > 0
                        || data.externalItems.size() > 0)) {
                    AbsActivity.ActivityLauncher launcher = AbsActivity.launcher(activity, OperateActivity.class);
                    launcher.setEntryFragment(ShareDialogFragment.class);
                    launcher.setShareEntity(data);
                    launcher.launch();
                } else {
                    ActivityHelper.showToastText(result.getMessage());
                }
            }
        };

        HashMap params = OperateSdk.getInstance().getDeviceParams();
        params.put("state", OperateSdk.getInstance().getUser().state);

        Request request = Request.post();
        request.setUrl("https://m.api.example/openapiv2/share.html");
        request.addBodyParams(params);
        // Queues the request and has the reply parsed as ShareEntity for the callback above.
        request.enqueueAs(ShareEntity.class, callback);
    }

    final void showWithPicture(final ShareEntity entity) {
        ResultCallback<Void> callback = new ResultCallback<Void>() {

            @Override
            public void onResult(Result<Void> result) {
                // On success, swaps the grids to the picture channels and rebinds clicks to the
                // same lists, keeping tap positions aligned; a failure leaves the non-picture
                // channels in place.
                if (result.isSuccess()) {
                    ((ShareDialogFragment) view).bindChannels(entity);
                    ((ShareDialogFragment) view).setItemClickListeners(entity,
                            entity.internalPicItems, entity.externalPicItems);
                }
            }
        };
        ((ShareDialogFragment) view).loadSharePicture(entity, callback);
    }

    final void preloadPicture(final ShareEntity entity) {
        // The outcome is ignored; the load only fills the fragment's bitmap, cache file and
        // imageShare flag.
        NoopCallback callback = new NoopCallback();
        ((ShareDialogFragment) view).loadSharePicture(entity, callback);
    }

    final void onChannelClick(final String func, ShareEntity entity) {
        ((ShareDialogFragment) view).shareToChannel(func, entity);
    }
}
