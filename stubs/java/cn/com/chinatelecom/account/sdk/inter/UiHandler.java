/*
 * Stand-in for China Telecom's one-tap login SDK, written for this project from its callers: the
 * auth page as a click listener sees it; continueExecution goes on with the login the click held
 * back.
 */
package cn.com.chinatelecom.account.sdk.inter;

import android.view.View;

public interface UiHandler {
    View findViewById(int id);

    void continueExecution();
}
