/*
 * Stores an account's details and a button id. When onResult fires, it turns the button id into an
 * action code and submits that action through HashUtils.submitAction, along with the stored
 * details and listener.
 */
package dialog;

import cn.m4399.operate.api.DataCallback;
import cn.m4399.operate.demo.service.achivement.ActionCallback;

/**
 * 按按钮 id 执行对应账号操作的回调
 */
public final class DialogClickListener implements DataCallback<Void> {
    public final int buttonId;
    public final int appOrientation;
    public final String account;
    public final String token;
    public final String gameName;
    /**
     * Result listener handed on to submitAction. The constructor takes an ActionCallback and keeps
     * it under the DataCallback type.
     */
    public final DataCallback listener;

    public DialogClickListener(int buttonId, String gameName, String username, String uId, int appOrientation, ActionCallback listener) {
        this.buttonId = buttonId;
        this.gameName = gameName;
        this.account = username;
        this.token = uId;
        this.appOrientation = appOrientation;
        this.listener = listener;
    }

    @Override
    public final void onResult(int i, String s, Void data) {
        String gameName = this.gameName;
        String account = this.account;
        String token = this.token;
        int appOrientation = this.appOrientation;
        DataCallback listener = this.listener;
        if (buttonId == 2131296268) {
            achieve.HashUtils.submitAction(gameName, account, 1, token, appOrientation, listener);
            return;
        } else if (buttonId == 2131296271) {
            achieve.HashUtils.submitAction(gameName, account, 2, token, appOrientation, listener);
            return;
        } else if (buttonId == 2131296267) {
            achieve.HashUtils.submitAction(gameName, account, 3, token, appOrientation, listener);
            return;
        }
    }
}
