/*
 * Stand-in for China Mobile's one-tap login SDK, written for this project from its callers: closes
 * the SDK's auth page.
 */
package app.login;

import android.content.Context;

import quicklogin.QuickLoginHelper;

public final class AuthManager {
    private final Context context;

    private AuthManager(Context context) {
        this.context = context;
    }

    public static AuthManager getInstance(Context context) {
        return new AuthManager(context);
    }

    public void finishAuthActivity() {
        QuickLoginHelper.getInstance(context).closeLoginPage();
    }
}
