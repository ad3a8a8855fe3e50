/*
 * Routes payment, account and error callbacks to the online demo screen. The type set at
 * construction picks which OnlineDemoFragment method shows an error or a pay result; the account
 * check result goes to one handler for every type.
 */
package cn.m4399.operate.demo;

import app.res.OperateErrorListener;
import app.res.PaySdk;
import app.res.UserInfo;

public final class OnlineDemoCallback
        implements PaySdk.PayCallback, PaySdk.SimpleCallback, OperateErrorListener {
    /**
     * Used by onError, where 2 through 5 each have their own handler and any other value uses
     * showOptionalTip, and by onPayResult, where 0 shows the result dialog and any other value
     * shows the retry dialog.
     */
    public final int type;
    public final OnlineDemoFragment fragment;

    public OnlineDemoCallback(OnlineDemoFragment f, int t) {
        type = t;
        fragment = f;
    }

    @Override
    public void onError(int resultCode, String resultMessage) {
        // The 4 and default branches pass only the code and drop the message.
        switch (type) {
            case 2:
                OnlineDemoFragment.showNamedCode(fragment, resultCode, resultMessage);
                break;
            case 3:
                OnlineDemoFragment.showCodeMessage(fragment, resultCode, resultMessage);
                break;
            case 4:
                OnlineDemoFragment.showEmptyTip(fragment, resultCode);
                break;
            case 5:
                OnlineDemoFragment.showErrorInfo(fragment, resultCode, resultMessage);
                break;
            default:
                OnlineDemoFragment.showOptionalTip(fragment, resultCode);
                break;
        }
    }

    @Override
    public void onComplete(boolean hasUser) {
        // Not affected by type.
        OnlineDemoFragment.showAccountTip(fragment, hasUser);
    }

    @Override
    public void onPayResult(boolean paySuccessful, int resultCode, UserInfo order) {
        // Type 2, for example, shows the named code in onError but the retry dialog in
        // onPayResult, because the two switches treat values differently.
        switch (type) {
            case 0:
                OnlineDemoFragment.showResultDialog(fragment, paySuccessful, resultCode, order);
                break;
            default:
                OnlineDemoFragment.showRetryDialog(fragment, paySuccessful, resultCode, order);
                break;
        }
    }
}
