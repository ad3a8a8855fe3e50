/*
 * Stand-in for China Mobile's one-tap login SDK, written for this project from its callers: the
 * theme of the SDK's auth page. The stand-in page (GenLoginAuthActivity) draws the auth layout, the
 * number, the login button, the privacy box and text, and shows the unchecked toast and the
 * loading view from it; it keeps the number's and the button's places and the button's height, not
 * the other sizes and margins.
 */
package app.ui;

public final class VideoSizeListener {

    public static final class Builder {
        public boolean enabled;
        public int authLayout;
        public int numberSize;
        public int numberColor;
        /** Where the number and the login button go on the page, and the button's height, in dp. */
        public int numberMarginTop;
        public int loginButtonMarginTop;
        public int loginButtonHeight;
        public String loginText = "";
        public int loginTextColor;
        public boolean privacyChecked;
        public String privacyText = "";
        /** The agreements the privacy text names: name, url, name, url... */
        public String[] agreements = new String[0];
        public int privacyTextColor;
        public String uncheckedToast = "";
        public PreparedListener preparedListener;
        public int titleLayout;
        public int titleTextSize = 17;
        public int titleTextColor = 0xffffffff;

        /** The init calls start a section of the theme afresh; the stand-in keeps no other state. */
        public void initTheme() {
        }

        public void initWindow() {
        }

        public void setAuthLayout(int layout) {
            authLayout = layout;
        }

        public void initAuthLayout() {
        }

        public void setNumberSize(int size) {
            numberSize = size;
        }

        public void setNumberColor(int color) {
            numberColor = color;
        }

        public void setNumberMarginTop(int margin) {
            numberMarginTop = margin;
        }

        public void setNumberMarginTopLandscape(int margin) {
        }

        public void setLoginTextColor(int color) {
            loginTextColor = color;
        }

        public void setLoginButtonBackground(String drawableName) {
        }

        public void setLoginText(String text, int color, int size) {
            loginText = text == null ? "" : text;
            loginTextColor = color;
        }

        public void setLoginButtonMarginTop(int margin) {
            loginButtonMarginTop = margin;
        }

        public void setLoginButtonMarginTopLandscape(int margin) {
        }

        public void setLoginButtonHeight(int height) {
            loginButtonHeight = height;
        }

        public void setLoginButtonMargins(int left, int right) {
        }

        public void setPreparedListener(PreparedListener listener) {
            preparedListener = listener;
        }

        public void setCheckedImage(String drawableName) {
        }

        public void setUncheckedImage(String drawableName) {
        }

        public void setCheckBoxImages(String checked, String unchecked) {
        }

        public void setPrivacyChecked(boolean checked) {
            privacyChecked = checked;
        }

        /** The text, then up to four name and url pairs of the agreements it names. */
        public void setPrivacyText(String text, String name1, String url1, String name2, String url2,
                                   String name3, String url3, String name4, String url4) {
            privacyText = text == null ? "" : text;
            agreements = new String[]{name1, url1, name2, url2, name3, url3, name4, url4};
        }

        public void setPrivacyTextStyle(int size, int color, int operatorColor) {
            privacyTextColor = color;
        }

        public void setPrivacyColors(int color, int linkColor) {
            privacyTextColor = color;
        }

        public void initPrivacy() {
        }

        public void initPrivacyLayout() {
        }

        public void initCheckBox() {
        }

        public void setUncheckedToast(String toast) {
            uncheckedToast = toast;
        }

        public void initToast() {
        }

        public void setTitleLayout(int layout) {
            titleLayout = layout;
        }

        public void setTitleTextSize(int size) {
            titleTextSize = size;
        }

        public void setTitleTextColor(int color) {
            titleTextColor = color;
        }

        /** The theme as the SDK takes it. */
        public Builder getLayout() {
            return this;
        }
    }
}
