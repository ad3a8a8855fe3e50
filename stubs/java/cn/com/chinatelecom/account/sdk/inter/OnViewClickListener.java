/*
 * Stand-in for China Telecom's one-tap login SDK, written for this project from its callers: a
 * click on one of the auth page's views the app asked to hear about.
 */
package cn.com.chinatelecom.account.sdk.inter;

import android.view.View;

public interface OnViewClickListener {
    void onClick(View view, UiHandler uiHandler);
}
