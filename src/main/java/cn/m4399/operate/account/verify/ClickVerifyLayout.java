/*
 * Composes the click captcha: a ClickVerifyView shows the picture and collects points, a tip bar
 * shows the prompt and the pass or fail state, and a refresh button has a three-second countdown.
 * Collected points and refresh clicks go to the callback, cast to ClickVerifyDialog. The layout
 * starts in the loading state, and showCaptcha brings in the image, resets the click view and
 * shows the prompt. The tip helpers restyle the bar for success or failure.
 */
package cn.m4399.operate.account.verify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.operate.ResourceUtils;
import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;

/**
 * 点击验证码界面实现。
 */
public class ClickVerifyLayout extends RelativeLayout
        implements View.OnClickListener, ClickVerifyView.ClickVerifyListener {
    private final View loadingView;
    private final LoadingView refreshButton;
    private final ClickVerifyView captchaView;
    private final TextView countdownText;
    private final TextView tipText;
    /**
     * It must be a ClickVerifyDialog when set, because it is cast to that type.
     */
    private ClickCallback callback;
    /**
     * Counts down three seconds in one-second ticks, then restores the refresh button.
     */
    private final CountDownTimer refreshTimer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            countdownText.setText(String.valueOf(millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            countdownText.setVisibility(GONE);
            refreshButton.setVisibility(VISIBLE);
        }
    };

    public ClickVerifyLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        final View root =
                LayoutInflater.from(getContext()).inflate(LayoutIds.m4399_ope_verify_click_layout,
                        this);
        loadingView = root.findViewById(IdRes.m4399_click_captcha_loading_view);
        // The refresh and countdown ids are the same ones the slider layout uses.
        refreshButton = (LoadingView) root.findViewById(IdRes.m4399_seek_captcha_refresh_progress);
        captchaView = (ClickVerifyView) root.findViewById(IdRes.m4399_click_captcha_view);
        countdownText = (TextView) root.findViewById(IdRes.m4399_seek_captcha_refresh_countdown);
        tipText = (TextView) root.findViewById(IdRes.m4399_click_captcha_bar);

        // This layout is registered as the click view's listener, so that view's callbacks arrive
        // here.
        captchaView.setListener(this);
        refreshButton.setOnClickListener(this);

        TipsLoader.loadTips("sdk_captcha_captcha", new ClickTitleCallback(root));

        // Starting in the loading state hides the picture until showCaptcha runs.
        showLoading();
    }

    /**
     * The failure tip uses white text on the fail background, and showLoading or showCaptcha
     * restores the gray background.
     */
    public void showFailTip() {
        tipText.setText(ResourceIds.m4399_ope_verify_failed);
        tipText.setTextColor(Color.WHITE);
        tipText.setBackgroundResource(DrawableIds.m4399_ope_click_catpcha_text_bar_fail_bg);
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        captchaView.setVisibility(View.INVISIBLE);

        // Clearing the text keeps any earlier text color, and showCaptcha sets the color again.
        tipText.setText("");
        tipText.setBackgroundResource(DrawableIds.m4399_ope_shape_r4_gray);
    }

    /**
     * Forwards the points unchanged, and nothing is sent when no callback is set.
     */
    public void notifyPoints(ArrayList points) {
        if (callback != null) {
            ((ClickVerifyDialog) callback).submitPoints(points);
        }
    }

    public void showCaptcha(String requestToken, Bitmap bitmap) {
        loadingView.setVisibility(View.INVISIBLE);
        captchaView.setVisibility(View.VISIBLE);

        // The first argument is shown directly as the prompt in the tip bar.
        tipText.setText(requestToken);
        tipText.setTextColor(getResources().getColor(ColorRes.m4399_ope_color_a3000000));
        tipText.setBackgroundResource(DrawableIds.m4399_ope_shape_r4_gray);

        // The image is scaled to the view's current height, which is only set after layout, unlike
        // the slider layout, which uses sizes declared in XML.
        captchaView.setImageBitmap(BitmapUtils.roundCorners(
                BitmapUtils.scaleToHeight(bitmap, captchaView.getHeight()),
                ResourceUtils.dpToPx(5f)));
        captchaView.reset();
    }

    public void setCallback(ClickCallback callback) {
        this.callback = callback;
    }

    public final void startCountdown() {
        countdownText.setVisibility(VISIBLE);
        refreshButton.setVisibility(GONE);
        refreshTimer.start();
    }

    public final void stopCountdown() {
        refreshTimer.cancel();
        countdownText.setVisibility(GONE);
        refreshButton.setVisibility(VISIBLE);
    }

    public final void startRefresh() {
        refreshButton.startLoading();
    }

    public final void stopRefresh() {
        refreshButton.stopLoading();
    }

    public final void showSuccessTip() {
        tipText.setText(ResourceIds.m4399_ope_verify_success_text);
        tipText.setTextColor(Color.WHITE);
        tipText.setBackgroundResource(DrawableIds.m4399_ope_shape_r4_green);
    }

    @Override
    public void onClick(View v) {
        // Only the refresh button is given this listener, and the id check picks its clicks.
        if (v.getId() == IdRes.m4399_seek_captcha_refresh_progress) {
            if (callback != null) {
                ((ClickVerifyDialog) callback).reload(true);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling the timer stops it from updating views once the layout is detached.
        refreshTimer.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * Marker interface with no methods, because the dialog is reached through a cast.
     */
    public interface ClickCallback {
    }
}
