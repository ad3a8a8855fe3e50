/*
 * Stand-in for China Mobile's one-tap login SDK, written for this project from its callers: hands
 * the SDK's web pages (app.ui.WebPageDialog) the theme the app set on QuickLoginHelper.
 */
package app.config;

import android.content.Context;

import app.ui.UiTheme;

import quicklogin.QuickLoginHelper;

public final class ThemeHolder {
    private final UiTheme theme;

    private ThemeHolder(UiTheme theme) {
        this.theme = theme;
    }

    public static ThemeHolder of(Context context) {
        return new ThemeHolder(new UiTheme(QuickLoginHelper.getInstance(context).theme));
    }

    public UiTheme theme() {
        return theme;
    }
}
