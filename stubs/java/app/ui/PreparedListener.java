/*
 * Stand-in for China Mobile's one-tap login SDK, written for this project from its callers: shows
 * and hides the app's loading view while the auth page signs in.
 */
package app.ui;

import com.cmic.gen.sdk.view.GenLoginAuthActivity;

public interface PreparedListener {
    void showLoading(GenLoginAuthActivity activity);

    void hideLoading();
}
