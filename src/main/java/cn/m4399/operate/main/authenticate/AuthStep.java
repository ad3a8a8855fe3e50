/*
 * Turns a config link into a runnable verification step and runs it: phone links open an in-app
 * web page, and idcard links open the real-name binding screen. Each step reports one result code
 * to the listener it was started with. Each also keeps a running flag, so a second start while one
 * is open is ignored. LogicDialog caches the step instance, which is what makes that flag
 * effective.
 */
package cn.m4399.operate.main.authenticate;

import app.operate.Logger;
import app.operate.ResourceUtils;
import app.operate.Result;
import app.operate.ResultCallback;
import app.res.OperateErrorListener;
import app.res.PaySdk;
import app.res.ResourceIds;

import android.app.Activity;

import cn.m4399.operate.extension.person.BindIdCardFragment;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog;

/**
 * 认证的步骤
 *
 */
public final class AuthStep {
    /**
     * Returns null for any other type, which LogicDialog turns into code 57.
     */
    static Step createStep(AuthConfig.Link link) {
        String type = link.type;
        if (type.equals("phone")) {
            return new StPhone();
        } else if (type.equals("idcard")) {
            return new IdCardStep();
        }
        return null;
    }

    interface Step {
        void start(Activity activity, String url, OperateErrorListener listener);
    }

    final static class StPhone implements Step {
        boolean running;

        @Override
        public final void start(Activity activity, String url, OperateErrorListener listener) {
            // running is cleared by PhoneAuthDialog.dismiss, so a new start is possible once the
            // page closes.
            if (running) {
                Logger.logErrorValue("///===///=== StIdCard already start, ignore this time...");
                return;
            }

            running = true;
            new PhoneAuthDialog(this, activity, url, new AbsDialog.DialogParams(), listener).show();
        }
    }

    final static class IdCardStep implements Step {
        private boolean running;

        @Override
        public final void start(Activity activity, String url, OperateErrorListener listener) {
            // A user already marked with validateState 1 reports 50 without opening the screen.
            if (OperateSdk.getInstance().getUser().validateState == 1) {
                listener.onError(50,
                        ResourceUtils.getString(ResourceIds.m4399_ope_auth_logic_passed));
                return;
            }

            if (running) {
                Logger.logErrorValue("///===///=== StIdCard already start, ignore this time...");
                return;
            }

            running = true;
            BindIdCardFragment.openWithoutNavBar(activity, //
                    PaySdk.getInstance().getConfig().getOrientation(),
                    ResourceUtils.getString(ResourceIds.m4399_ope_auth_real_name_title), url,
                    new ResultCallback<Void>() {
                        // Only the success branch uses this, and it assigns it before use.
                        private int resultCode = 51;

                        @Override
                        public void onResult(Result<Void> result) {
                            Logger.debugFormat("///===/// Authentication after real name: %s", result);
                            if (result.isSuccess()) {
                                // The outcome is read back from the user model rather than from
                                // result: 1 maps to 50 passed, 0 to 51 and 2 to 57 (both with the
                                // rejected text), and any other value to 54 auditing.
                                int authState = OperateSdk.getInstance().getUser().validateState;
                                Logger.debugFormat("***///=== map real name state: %d", authState);
                                int resId;
                                if (authState == 1) {
                                    resultCode = 50;
                                    resId = ResourceIds.m4399_ope_auth_logic_passed;
                                } else if (authState == 0) {
                                    resultCode = 51;
                                    resId = ResourceIds.m4399_ope_auth_logic_rejected;
                                } else if (authState == 2) {
                                    resultCode = 57;
                                    resId = ResourceIds.m4399_ope_auth_logic_rejected;
                                } else {
                                    resultCode = 54;
                                    resId = ResourceIds.m4399_ope_auth_logic_auditing;
                                }
                                listener.onError(resultCode, ResourceUtils.getString(resId));
                            } else if (result.isConnectError()) {
                                listener.onError(result.getCode(), result.getMessage());
                            } else {
                                listener.onError(55,
                                        ResourceUtils.getString(ResourceIds.m4399_ope_auth_logic_cancel));
                            }
                            // Reset after every outcome so the step can be started again.
                            running = false;
                        }
                    });
        }
    }
}
