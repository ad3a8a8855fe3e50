/*
 * Composes the slider captcha: a BlockContainer shows the picture and piece, a BlockSeekBar takes
 * the drag, and a refresh button with a countdown sits beside them. Drag offsets from the seek bar
 * move the piece. On release, the piece offset is scaled to a 544-wide reference and sent to the
 * callback, which is cast to BlockVerifyDialog, as are refresh clicks and the reload after a
 * result animation. The child views' sizes come from their XML declarations, so the constructor
 * can compute positions before layout.
 */
package cn.m4399.operate.account.verify;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.operate.ResourceUtils;
import app.res.IdRes;
import app.res.LayoutIds;

/**
 * 滑块验证码界面实现。
 */
public class BlockVerifyLayout extends RelativeLayout
        implements View.OnClickListener, BlockSeekBar.SeekListener {
    private final BlockSeekBar seekBar;
    private final BlockContainer container;
    private final View loadingView;
    private final LoadingView refreshButton;
    private final TextView countdownText;
    private final int startPosition;
    /**
     * It must be a BlockVerifyDialog when set, because every use casts it to that type.
     */
    VerifyCallback callback;
    /**
     * Counts down three seconds in one-second ticks, then brings the refresh button back.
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

    public BlockVerifyLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        final View root =
                LayoutInflater.from(getContext()).inflate(LayoutIds.m4399_ope_verify_block_layout,
                        this);

        seekBar = (BlockSeekBar) root.findViewById(IdRes.m4399_seek_captcha_bar);
        container = (BlockContainer) root.findViewById(IdRes.m4399_seek_captcha_view);
        loadingView = root.findViewById(IdRes.m4399_seek_captcha_loading_view);
        refreshButton = (LoadingView) root.findViewById(IdRes.m4399_seek_captcha_refresh_progress);
        countdownText = (TextView) root.findViewById(IdRes.m4399_seek_captcha_refresh_countdown);
        refreshButton.setOnClickListener(this);

        TipsLoader.loadTips("sdk_captcha_captcha", new BlockTitleCallback(root));

        // 计算 seek.
        final int maxW = container.getLayoutWidth();
        // The base x is one twelfth of the container width, the same fraction BlockContainer uses
        // for its right-hand limit. For example, 960 px gives 80.
        final int basicX = maxW / 12;

        // 注意：滑块设置 offset 时，均指的是相对于 basicX 的偏移，不是全宽中的偏移。
        container.setBaseX(basicX);
        // 滑块起始位置。
        startPosition = basicX - ResourceUtils.dpToPx(19f);

        // 滑块控件关联图片。
        seekBar.setMax(container.getLayoutWidth() - basicX);
        // This first call also fixes the bar's baseOffset when the converted progress is nonzero.
        seekBar.setProgress(startPosition);

        seekBar.setListener(this);
    }

    public final void animateResult(boolean success) {
        // On failure the bar jumps back at once, and on success it animates back. Either way the
        // piece springs back, and when it ends the dialog is asked to reload with false.
        if (!success) {
            seekBar.stopAndSetProgress(startPosition);
        } else {
            seekBar.animateTo(startPosition);
        }
        container.slideBack(new BlockContainer.OnSlideEndListener() {
            @Override
            public void onSlideEnd() {
                if (callback != null) {
                    ((BlockVerifyDialog) callback).reload(false);
                }
            }
        });
    }

    public final void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        container.setVisibility(View.INVISIBLE);

        // Progress is zero while loading, and touch stays off until showCaptcha turns it back on.
        seekBar.stopAndSetProgress(0);
        seekBar.setTouchEnabled(false);
    }

    public final void setOffset(int offset) {
        // Receives real-size offsets from seek bar drags, and the container clamps them and stores
        // them relative to basicX.
        container.moveTo(offset);
    }

    public final void notifySlideDone() {
        // 还原到验证码校验时实际所需的坐标：把容器中的偏移按 544 的宽度换算。
        // 根据容器预算的 baseX 计算实际需要的 offsetX 距离。
        final int offset = 544 * container.getOffsetX() / container.getLayoutWidth();
        if (callback != null) {
            ((BlockVerifyDialog) callback).submitPosition(offset);
        }
    }

    public final void showCaptcha(BlockCaptchaData data) {
        loadingView.setVisibility(View.INVISIBLE);
        container.setVisibility(View.VISIBLE);

        // The scaled bitmaps replace the fields in data, so setImage stores them and recycles them
        // on the next image.
        data.backgroundBitmap = BitmapUtils.scaleToHeight(data.backgroundBitmap,
                container.getLayoutHeight());
        // 背景圆角 6dp.
        data.backgroundBitmap = BitmapUtils.roundCorners(data.backgroundBitmap, ResourceUtils
                .dpToPx(6));
        data.pieceBitmap = BitmapUtils.scaleToHeight(data.pieceBitmap, container
                .getLayoutHeight());
        container.setImage(data);

        // Resets the bar to the start and reenables dragging for the new picture.
        seekBar.setProgress(startPosition);
        seekBar.setTouchEnabled(true);
    }

    public final void setCallback(VerifyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Only the refresh button is given this listener, and the id check selects its clicks.
        if (v.getId() == IdRes.m4399_seek_captcha_refresh_progress) {
            if (callback != null) {
                ((BlockVerifyDialog) callback).reload(true);
            }
        }
    }

    /**
     * The countdown replaces the refresh button until the timer finishes or stopCountdown runs.
     */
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

    public final void startRefreshAnim() {
        refreshButton.startLoading();
    }

    public final void stopRefreshAnim() {
        refreshButton.stopLoading();
    }

    public final void showSeekSuccess() {
        seekBar.markSuccess();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling the timer stops ticks from updating views after detachment.
        refreshTimer.cancel();
        super.onDetachedFromWindow();
    }

    public interface VerifyCallback {
    }
}
