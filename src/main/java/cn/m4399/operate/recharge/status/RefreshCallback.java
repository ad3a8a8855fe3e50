/*
 * Status listener that replaces the current pay status page on every callback, whatever the code
 * or message; host must be a PayStatusFragment.
 */
package cn.m4399.operate.recharge.status;

import payment.PayHost;
import app.res.OperateErrorListener;

final class RefreshCallback implements OperateErrorListener {
    final PayHost host;

    RefreshCallback(PayHost host) {
        this.host = host;
    }

    @Override
    public void onError(int code, String message) {
        ((PayStatusFragment) host).switchToNewFragment();
    }
}
