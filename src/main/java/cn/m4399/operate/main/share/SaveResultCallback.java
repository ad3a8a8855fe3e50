/*
 * Turns the outcome of saving the share picture to the gallery into a toast, using the tip texts
 * the server supplied in the entity.
 */
package cn.m4399.operate.main.share;

import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResultCallback;

final class SaveResultCallback implements ResultCallback<Void> {
    final ShareEntity entity;
    final SharePresenter presenter;

    SaveResultCallback(SharePresenter presenter, ShareEntity entity) {
        this.presenter = presenter;
        this.entity = entity;
    }

    @Override
    public void onResult(Result<Void> result) {
        // SUCCESS picks saveSuccessTip; any other result picks saveFailTip.
        String text = (result.isSuccess()
                ? entity.saveSuccessTip
                : entity.saveFailTip);
        ActivityHelper.showToastText(text);
    }
}
