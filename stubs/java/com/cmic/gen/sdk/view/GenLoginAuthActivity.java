/*
 * Stand-in for China Mobile's one-tap login SDK, written for this project from its callers: the
 * auth page. It draws the app's auth layout with the number, a login button, the privacy box and
 * text from the theme the app set; with the box unchecked the login is refused with the theme's
 * toast. Back answers that the user left.
 */
package com.cmic.gen.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.VideoSizeListener;

import quicklogin.QuickLoginHelper;

public class GenLoginAuthActivity extends Activity {
    public CheckBox privacyBox;
    public Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final QuickLoginHelper helper = QuickLoginHelper.getInstance(this);
        final VideoSizeListener.Builder theme = helper.theme != null ? helper.theme : new VideoSizeListener.Builder();
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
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
        page.addView(number);
        loginButton = new Button(this);
        loginButton.setText(theme.loginText);
        page.addView(loginButton);
        privacyBox = new CheckBox(this);
        privacyBox.setChecked(theme.privacyChecked);
        privacyBox.setText(theme.privacyText);
        page.addView(privacyBox);
        setContentView(page);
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

    @Override
    public void onBackPressed() {
        QuickLoginHelper.getInstance(this).answerAuth(false);
        super.onBackPressed();
    }
}
