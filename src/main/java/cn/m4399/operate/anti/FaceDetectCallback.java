/*
 * Handles a face detection result for AntiPopupManager. It first dismisses the owner's loading
 * dialog. It then either toasts the message, or passes a verification outcome and the popup scene
 * to FaceVerifyRequest with a PopupDataCallback built on this listener.
 */
package cn.m4399.operate.anti;

import android.content.DialogInterface;

import app.operate.ActivityHelper;

import net.ResultListener;

import java.util.Map;

import ui.verify.FaceVerifyRequest;

final class FaceDetectCallback implements ResultListener {
    final AntiPopupManager owner;
    final DialogInterface dialog;
    final Map params;

    FaceDetectCallback(AntiPopupManager owner, DialogInterface dialog, Map map) {
        this.owner = owner;
        this.dialog = dialog;
        this.params = map;
    }

    @Override
    public final void onResult(int i, String str) {
        AntiPopupManager owner = this.owner;
        owner.loading.dismiss();
        if (i == 184) {
            ActivityHelper.showToastText(str);
            return;
        }
        // Code 200 maps to "success", 201 to "limit", and any other code, for example 500, to
        // "fail". The scene is "login" or "play" according to the owner's isLogin.
        String captcha = i == 200 ? "success" : i == 201 ? "limit" : "fail";
        String popupScene = owner.isLogin ? "login" : "play";
        PopupDataCallback callback = new PopupDataCallback(this);
        FaceVerifyRequest.show(this.dialog, captcha, popupScene, callback);
    }
}
