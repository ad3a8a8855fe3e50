/*
 * A portrait web page for customer service questions, with a native input box beneath it.
 * initViews links the input to a JavaScript bridge named android, adds user state and game key to
 * the user agent, and watches the text for the send button. It also hooks a global layout listener
 * on the window's decor view, which onDestroy removes before restoring the configured orientation.
 * Touching the page while the input has focus hides the keyboard through the bridge.
 */
package cn.m4399.operate.extension.ics;

import app.res.IdRes;
import app.res.LayoutIds;
import app.res.PaySdk;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import cn.m4399.operate.component.HtmlFullScreenBackGameFragment;
import cn.m4399.operate.provider.OperateSdk;

import app.operate.AppChecks;

public class CustomerServiceFragment extends HtmlFullScreenBackGameFragment
        implements View.OnTouchListener {
    CustomerServiceJs jsBridge;
    EditText input;
    View decorView;
    boolean inputFocused;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    public final void onMessage(String type, String params) {
        // Every message hides the question bar and sets a fresh click listener on the error
        // container. Tapping it restores the web view and the question bar, then reloads entryUrl.
        super.onMessage(type, params);

        // Hide the question bar
        findView(IdRes.m4399_ope_ll_question).setVisibility(View.GONE);
        // Set tap reload event of network error view.
        errorView.findViewById(IdRes.m4399_webview_error_view_container).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reload the entry
                        webView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                        findView(IdRes.m4399_ope_ll_question).setVisibility(View.VISIBLE);
                        webView.loadUrl(entryUrl);
                    }
                });
    }

    @Override
    protected final int getLayoutId() {
        return LayoutIds.m4399_ope_customer_service_fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected final void initViews() {
        super.initViews();

        setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        input = rootView.findViewById(IdRes.m4399_ope_id_edt_question);
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Kept in a field so onTouch can check focus without asking the view.
                inputFocused = hasFocus;
            }
        });
        // Set the plugin interface
        jsBridge = new CustomerServiceJs(getActivity(), input);
        webView.addJavascriptInterface(jsBridge, "android");
        webView.appendUserAgent("State/" + OperateSdk.getInstance().getUser().state
                + " GameKey/" + PaySdk.getInstance().getConfig().getGameKey());
        webView.setOnTouchListener(this);
        // init views
        TextView send = rootView.findViewById(IdRes.m4399_ope_id_tv_send);
        // Let the multiline input scroll
        input.setMovementMethod(ScrollingMovementMethod.getInstance());
        // input watcher
        input.addTextChangedListener(new QuestionTextWatcher(this, send));
        // Adjust the content on global layout changes
        if (AppChecks.isActivityAlive(getActivity())) {
            // Hooked only while the activity is alive; otherwise decorView and layoutListener stay
            // null and onDestroy skips the removal.
            ViewTreeObserver vto;
            decorView = getActivity().getWindow().getDecorView();
            vto = decorView.getViewTreeObserver();
            // This local shadows the rootView field and holds the parent layout found inside it.
            View rootView = this.rootView.findViewById(IdRes.m4399_ope_id_ll_parent);
            View content = this.rootView.findViewById(IdRes.m4399_ope_id_ll_content);
            layoutListener = new KeyboardLayoutListener(this, rootView, content);
            vto.addOnGlobalLayoutListener(layoutListener);
        }
        send.setOnClickListener(new SendClickListener(this));
    }

    @Override
    public final void onDestroy() {
        setScreenOrientation(PaySdk.getInstance().getConfig().getOrientation());
        if (decorView != null && layoutListener != null) {
            // The decor view belongs to the activity and can outlive this fragment, so its
            // listener has to be removed here.
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            decorView = null;
        }
        super.onDestroy();
    }

    /**
     * The keyboard covers part of the page: the page is told the input state, so it lays its
     * content out above the question box.
     */
    final void adjustContentHeightForTableWithInputMethod() {
        webView.executeJs("javascript:window.editorInputStatus();");
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (inputFocused) {
            // Hide the keyboard when the web view is touched.
            jsBridge.hideSoftInputFromWindow();
        }
        // Returns false so the web view still gets the touch.
        return false;
    }
}
