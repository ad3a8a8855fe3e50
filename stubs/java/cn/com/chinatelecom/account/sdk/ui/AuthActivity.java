/*
 * Stand-in for China Telecom's one-tap login SDK, written for this project from its callers: the
 * auth page. It shows the app's layout with the number, the logo and the privacy text, hands the
 * clicks of the views the app named to its listener, and signs in when that listener lets the
 * login go on. Back answers 80200, the other-way view 80201.
 */
package cn.com.chinatelecom.account.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.chinatelecom.account.sdk.CtAuth;
import cn.com.chinatelecom.account.sdk.inter.UiHandler;

public class AuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final CtAuth auth = CtAuth.getInstance();
        if (auth.page == null) {
            finish();
            return;
        }
        auth.authActivity = this;
        setContentView(auth.page.authLayoutId());
        int[] ids = auth.page.authViewIds();
        ((TextView) findViewById(ids[1])).setText(auth.maskedNumber);
        TextView privacy = (TextView) findViewById(ids[8]);
        privacy.setText(auth.view.privacyText());
        privacy.setMovementMethod(LinkMovementMethod.getInstance());
        if (auth.view.logoRes() != 0) {
            ((ImageView) findViewById(auth.view.logoId())).setImageResource(auth.view.logoRes());
        }
        final UiHandler handler = new UiHandler() {
            @Override
            public View findViewById(int id) {
                return AuthActivity.this.findViewById(id);
            }

            @Override
            public void continueExecution() {
                auth.answerAuth(0, "success");
            }
        };
        for (int id : auth.view.clickIds()) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        auth.view.clickListener().onClick(v, handler);
                    }
                });
            }
        }
        bind(ids[0], 80200, "user cancelled");
        bind(ids[6], 80201, "other login way");
    }

    private void bind(int id, final int code, final String message) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CtAuth.getInstance().answerAuth(code, message);
                    finish();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        CtAuth.getInstance().answerAuth(80200, "user cancelled");
        super.onBackPressed();
    }
}
