/*
 * Error listener for the observe action that shows each reported code and message as a short toast
 * on the owning fragment's activity.
 */
package cn.m4399.operate.demo.flavor;

import android.widget.Toast;

import app.res.OperateErrorListener;
import cn.m4399.operate.demo.R;

final class ApiResultToastA implements OperateErrorListener {
    final EaApiDemoFragment fragment;

    ApiResultToastA(EaApiDemoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int code, String message) {
        // Code 5 adds a localized explanation between the code and the message, joined with a
        // full-width colon. Any other code shows as code:message, so 3 with "timeout" gives
        // "3:timeout".
        if (code == 5) {
            Toast.makeText(fragment.getActivity(),
                    code + "：" + fragment.getActivity().getText(R.string.m4399_demo_email_observer_error) + message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(fragment.getActivity(), code + ":" + message, Toast.LENGTH_SHORT).show();
        }

    }
}
