/*
 * Stand-in for China Mobile's one-tap login SDK, written for this project from its callers: the
 * auth page. It draws the app's auth layout with the number and the login button over it where the
 * theme places them, the privacy box and text under the button, whose terms and agreement names
 * open their pages; with the box unchecked the login is refused with the theme's toast. Back
 * answers that the user left.
 */
package com.cmic.gen.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.VideoSizeListener;
import app.ui.WebPageDialog;

import quicklogin.QuickLoginHelper;

public class GenLoginAuthActivity extends Activity {
    /** China Mobile's terms, and their page on the stand-in server. */
    private static final String TERMS = "《China Mobile terms》";
    private static final String TERMS_URL = "https://m.sdkapi.example/openapi/privacy-mobile.html";
    public CheckBox privacyBox;
    public Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final QuickLoginHelper helper = QuickLoginHelper.getInstance(this);
        final VideoSizeListener.Builder theme = helper.theme != null ? helper.theme : new VideoSizeListener.Builder();
        FrameLayout page = new FrameLayout(this);
        float density = getResources().getDisplayMetrics().density;
        int buttonTop = (int) (theme.loginButtonMarginTop * density);
        int buttonHeight = theme.loginButtonHeight > 0 ? (int) (theme.loginButtonHeight * density) : 0;
        if (theme.authLayout != 0) {
            LayoutInflater.from(this).inflate(theme.authLayout, page, true);
        }
        TextView number = new TextView(this);
        number.setText(helper.maskedNumber());
        if (theme.numberSize > 0) {
            number.setTextSize(theme.numberSize);
        }
        if (theme.numberColor != 0) {
            number.setTextColor(theme.numberColor);
        }
        page.addView(number, place(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) (theme.numberMarginTop * density)));
        loginButton = new Button(this);
        loginButton.setText(theme.loginText);
        page.addView(loginButton, place(ViewGroup.LayoutParams.MATCH_PARENT,
                buttonHeight > 0 ? buttonHeight : ViewGroup.LayoutParams.WRAP_CONTENT, buttonTop));
        privacyBox = new CheckBox(this);
        privacyBox.setChecked(theme.privacyChecked);
        // The app marks where the carrier's own terms go.
        SpannableString privacy = new SpannableString(theme.privacyText.replace("$$运营商条款$$", TERMS));
        // The terms' and each agreement's name in the text open their page in the SDK's web page dialog.
        link(privacy, TERMS, TERMS_URL);
        for (int i = 0; i + 1 < theme.agreements.length; i += 2) {
            link(privacy, theme.agreements[i], theme.agreements[i + 1]);
        }
        privacyBox.setText(privacy);
        privacyBox.setMovementMethod(LinkMovementMethod.getInstance());
        page.addView(privacyBox, place(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                buttonTop + buttonHeight));
        // The page scrolls to what the app's layout puts below the screen.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(page);
        setContentView(scroll);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!privacyBox.isChecked()) {
                    Toast.makeText(GenLoginAuthActivity.this, theme.uncheckedToast, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (theme.preparedListener != null) {
                    theme.preparedListener.showLoading(GenLoginAuthActivity.this);
                    theme.preparedListener.hideLoading();
                }
                helper.answerAuth(true);
            }
        });
        helper.onPageOpened(this);
    }

    private void link(SpannableString privacy, final String name, final String url) {
        int start = name == null || name.isEmpty() ? -1 : privacy.toString().indexOf(name);
        if (start >= 0) {
            privacy.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    new WebPageDialog(GenLoginAuthActivity.this, name, url).show();
                }
            }, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static FrameLayout.LayoutParams place(int width, int height, int top) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.CENTER_HORIZONTAL);
        params.topMargin = top;
        return params;
    }

    @Override
    public void onBackPressed() {
        QuickLoginHelper.getInstance(this).answerAuth(false);
        super.onBackPressed();
    }
}
