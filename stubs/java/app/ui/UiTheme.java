/*
 * Stand-in for China Mobile's one-tap login SDK, written for this project from its callers: the
 * theme of the SDK's web pages, read from the auth page theme the app set (its title layout, title
 * size and colour). What that theme does not set keeps the SDK's plain look: a blue bar with a
 * 24dp back button, the window's own status bar, no DOM storage.
 */
package app.ui;

public final class UiTheme {
    private final VideoSizeListener.Builder theme;

    public UiTheme(VideoSizeListener.Builder theme) {
        this.theme = theme;
    }

    /** The app's title layout, or -1 for the built-in bar. */
    public int getLayoutRes() {
        return theme == null || theme.titleLayout == 0 ? -1 : theme.titleLayout;
    }

    public String getCloseViewName() {
        return null;
    }

    public int getTitleColor() {
        return theme == null ? 0xffffffff : theme.titleTextColor;
    }

    public int getTitleSize() {
        return theme == null ? 17 : theme.titleTextSize;
    }

    public int getBarColor() {
        return 0xff0086d0;
    }

    public int getBackWidth() {
        return 24;
    }

    public int getBackHeight() {
        return 24;
    }

    public int getStatusBarColor() {
        return 0;
    }

    public boolean isLightStatusBar() {
        return false;
    }

    public boolean isDomStorageEnabled() {
        return false;
    }
}
