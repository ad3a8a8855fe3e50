/*
 * Timeout task for the tracker that loadSharePicture starts for a picture download. Once the
 * tracked current value reaches the threshold set by the constructor, it shows the download-error
 * toast. It then has the fragment dismiss the progress dialog and stop the download, and reports
 * FAILED to the caller's callback.
 */
package cn.m4399.operate.main.share;

import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResultCallback;
import app.res.ResourceIds;

import android.app.Dialog;

import cn.m4399.operate.provider.ActiveTimeTracker;
import cn.m4399.operate.support.app.ProgressDialog2;
import cn.m4399.operate.support.network.AllowSameURLNetworkImageView;

final class PictureDownloadTimeout extends ActiveTimeTracker.AbsoluteConditionTask {
    final Dialog dialog;
    final AllowSameURLNetworkImageView view;
    final ShareDialogFragment fragment;
    final ResultCallback<Void> callback;

    PictureDownloadTimeout(ShareDialogFragment fragment, ProgressDialog2 dialog,
            AllowSameURLNetworkImageView imageView, ResultCallback<Void> callback) {
        // Sets threshold, the value onTick compares each current reading against.
        super(10L);
        this.fragment = fragment;
        this.dialog = dialog;
        this.view = imageView;
        this.callback = callback;
    }

    @Override
    public void onTick(boolean isMainThread, long current, long ticksInMills) {
        if (current >= threshold) {
            ActivityHelper.showToastRes(ResourceIds.m4399_ope_share_pic_down_error);

            fragment.dismissAndCancelDownload(dialog, view);
            callback.onResult(Result.FAILED);
        }
    }
}
