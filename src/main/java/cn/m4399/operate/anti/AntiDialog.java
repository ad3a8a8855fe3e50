/*
 * Shows an anti-addiction prompt dialog built from either a CountdownPopup or an AddictionModel,
 * with up to two HTML buttons, a title, a content message, an optional remaining-time block and an
 * optional detail row. initData fills the views and, for texts that carry %before_start%, starts
 * CountdownTask instances on one shared ActiveTimeTracker that rewrite those texts on each tick
 * and re-query the anti-addiction state once the threshold is reached. Links in button texts
 * become LinkSpan and links in the AlignTextViews come back through onResult; both end in
 * JumpRouter. dismiss releases the tracker and closes the window after a delay.
 */
package cn.m4399.operate.anti;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.ResourceUtils;
import pay.verify.AddictionModel;
import app.popup2.CountdownPopup;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;
import cn.m4399.operate.account.AccountFlow;
import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.component.JumpRouter;
import cn.m4399.operate.provider.ActiveTimeTracker;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;
import floatball.FabController;

public final class AntiDialog extends ActionDialog implements ResultCallback<String> {
    /**
     * Both button texts are kept for initViews, which linkifies only non-empty ones, and for
     * initData, which adds bottom padding when both are empty.
     */
    private final Spanned negativeText;
    private final Spanned positiveText;
    public String title;
    private final String message;
    private final String detailText;
    private final View.OnClickListener detailClickListener;
    /**
     * startTime is the second count passed to CountdownTask as its threshold and used to fill
     * %before_start% in the first frame; endTime is the remaining-seconds mark below which the
     * remaining-time view switches to countdownText. CountdownTask reads these public fields and
     * the text fields below on every tick.
     */
    public long startTime;
    public long endTime;
    public String timeTemplate;
    public String countdownText;
    public String remainingTitle;
    public String remainingTitleEnded;
    public String remainingTime;
    private final float dimAmount;
    /**
     * One tracker serves every CountdownTask this dialog starts; startCountdown creates it lazily
     * and releaseTicker clears it.
     */
    private ActiveTimeTracker ticker;
    /**
     * Holds only the task added last, because each startCountdown call overwrites it.
     */
    private ActiveTimeTracker.AbsoluteConditionTask tickerTask;

    AntiDialog(Activity owner, CountdownPopup popup, View.OnClickListener detailListener,
            DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener) {
        // The params are built before the fields below are set, so createParams reads the popup
        // directly.
        super(owner, createParams(popup, positiveListener, negativeListener));
        setCanceledOnTouchOutside(false);
        setOwnerActivity(owner);

        // The first button is the params' positive one, the second the negative one.
        negativeText = popup.getSecondButtonText();
        positiveText = popup.getFirstButtonText();
        title = popup.content;
        message = popup.tips;
        detailText = popup.link == null ? "" : popup.link.name;
        detailClickListener = detailListener;
        startTime = popup.beforeStart;
        endTime = popup.beforeStartCountdown;
        timeTemplate = popup.beforeStartFormat;
        countdownText = popup.beforeStartCountdownFormat;
        remainingTitle = popup.beforeStartTitle;
        remainingTitleEnded = popup.beforeStartCountdownTitle;
        remainingTime = popup.beforeStartText;
        dimAmount = popup.transparency;
        // Login state is cleared while the dialog is being built, and only when both the SDK
        // config and this popup ask for logout.
        if (OperateSdk.getInstance().getConfig().fcm.doLogout && popup.doLogout) {
            AccountFlow.clearLoginState();
        }
    }

    private static AbsDialog.DialogParams createParams(CountdownPopup popup,
            DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener) {
        AbsDialog.DialogParams params = new AbsDialog.DialogParams();
        params.setMessageRes(LayoutIds.m4399_ope_aga_dialog);
        // A non-empty tips message selects the wider dialog width.
        params.setWidthRes(
                TextUtils.isEmpty(popup.tips)
                        ? DimenRes.m4399_dialog_width_normal
                        : DimenRes.m4399_ope_dialog_width_big);

        params.setPositiveText(popup.getFirstButtonText(), positiveListener);

        params.setNegativeText(popup.getSecondButtonText(), negativeListener);

        return params;
    }

    public AntiDialog(
            Activity owner,
            AddictionModel popup,
            String title,
            View.OnClickListener detailListener,
            DialogInterface.OnClickListener negativeListener) {
        super(owner, createParams(popup, negativeListener));
        setCanceledOnTouchOutside(false);
        setOwnerActivity(owner);

        negativeText = Html.fromHtml(popup.button2Content);
        positiveText = Html.fromHtml(popup.button1Content);
        this.title = title;
        message = popup.tips;
        // The detail row gets text only when a detail URL exists; the empty string keeps the row
        // hidden in initData.
        detailText =
                TextUtils.isEmpty(popup.detailUrl)
                        ? ""
                        : ResourceUtils.getString(ResourceIds.m4399_ope_remain_time_check_detail);
        detailClickListener = detailListener;
        startTime = popup.beforeStart;
        endTime = popup.beforeStartCountdown;
        timeTemplate = popup.beforeStartFormat;
        countdownText = popup.beforeStartCountdownFormat;
        remainingTitle = popup.beforeStartTitle;
        remainingTitleEnded = popup.beforeStartCountdownTitle;
        remainingTime = popup.beforeStartText;
        dimAmount = popup.transparency;
    }

    private static AbsDialog.DialogParams createParams(
            AddictionModel popup, DialogInterface.OnClickListener negativeListener) {
        AbsDialog.DialogParams params = new AbsDialog.DialogParams();
        params.setMessageRes(LayoutIds.m4399_ope_aga_dialog);
        params.setWidthRes(DimenRes.m4399_dialog_width_normal);

        // The positive button here only cancels the dialog; the caller supplies just the negative
        // action.
        params.setPositiveText(
                Html.fromHtml(popup.button1Content),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
        params.setNegativeText(Html.fromHtml(popup.button2Content), negativeListener);

        return params;
    }

    /**
     * Does nothing unless both the tracker and a task are set. It stops the shared tracker and
     * removes the task held in tickerTask, then nulls both so a later call is a no-op.
     */
    static void releaseTicker(AntiDialog dialog) {
        ActiveTimeTracker ticker = dialog.ticker;
        if (ticker != null && dialog.tickerTask != null) {
            ticker.cancel();
            ticker.removeTask(dialog.tickerTask);
            dialog.ticker = null;
            dialog.tickerTask = null;
        }
    }

    /**
     * Splits the seconds into units, each taken as the remainder below the next larger unit,
     * whichever placeholders are present, and with no zero padding. Example: 90061 s gives day 1,
     * hour 1, min 1, sec 1, so "%hour%:%min%:%sec%" becomes "1:1:1", not "25:1:1". Empty or null
     * content gives "".
     */
    static String formatTemplate(long secondSurplus, String content) {
        long day = secondSurplus / (24 * 60 * 60);
        long hour = secondSurplus % (24 * 60 * 60) / (60 * 60);
        long min = secondSurplus % (60 * 60) / 60;
        long sec = secondSurplus % 60;
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        // Content with none of the four placeholders is returned unchanged.
        if (!content.contains("%day%")
                && !content.contains("%hour%")
                && !content.contains("%min%")
                && !content.contains("%sec%")) return content;

        String template = "";
        // template stays empty until the first replacement, so each later step starts from content
        // if nothing was replaced yet, and otherwise from the partly replaced template.
        if (content.contains("%day%")) template = content.replace("%day%", "" + day);
        if (content.contains("%hour%"))
            template =
                    template.isEmpty()
                            ? content.replace("%hour%", "" + hour)
                            : template.replace("%hour%", "" + hour);
        if (content.contains("%min%"))
            template =
                    template.isEmpty()
                            ? content.replace("%min%", "" + min)
                            : template.replace("%min%", "" + min);
        if (content.contains("%sec%"))
            template =
                    template.isEmpty()
                            ? content.replace("%sec%", "" + sec)
                            : template.replace("%sec%", "" + sec);
        return template;
    }

    /**
     * Rebuilds the view's text with every URLSpan swapped for a LinkSpan over the same range and
     * flags, so a tap routes the URL through JumpRouter and not through the default URL handler.
     */
    private void linkifySpans(TextView tv) {
        CharSequence text = tv.getText();
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        URLSpan[] spans = builder.getSpans(0, text.length(), URLSpan.class);
        // With no URL spans the view is left untouched and gets no movement method.
        if (spans.length <= 0) return;

        // Replace any URLSpan with custom click listener.
        for (URLSpan span : spans) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            int flags = builder.getSpanFlags(span);
            LinkSpan linkSpan = new LinkSpan(this, span);
            builder.setSpan(linkSpan, start, end, flags);
            builder.removeSpan(span);
        }
        tv.setText(builder);
        // Remove highlight color when clicking customized spans.
        tv.setHighlightColor(ResourceUtils.getColor(android.R.color.transparent));
        // LinkMovementMethod is needed for taps to reach the ClickableSpans; the view's own click
        // listener is then dropped.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setOnClickListener(null);
    }

    /**
     * Each call adds a fresh CountdownTask to the one tracker and starts the tracker; initData may
     * call this up to three times, for title, content and remaining time.
     */
    private void startCountdown(TextView name, View view, long beforeStart, String text) {
        if (ticker == null) {
            ticker = new ActiveTimeTracker(1L);
        }
        tickerTask = new CountdownTask(this, beforeStart, view, text, name);
        ticker.addTask(tickerTask);
        ticker.start();
    }

    @Override
    public final void onResult(Result<String> result) {
        // Invoked for links in the title and content views; the result data is used as a jump URL.
        JumpRouter.handleJumpUrl(getOwnerActivity(), result.getData());
    }

    @Override
    protected final void initViews() {
        super.initViews();
        // Linkify
        if (!TextUtils.isEmpty(negativeText)) {
            // Negative
            TextView first = findViewById(IdRes.m4399_id_tv_negative);
            linkifySpans(first);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            // Positive
            TextView second = findViewById(IdRes.m4399_id_tv_positive);
            linkifySpans(second);
        }
    }

    @Override
    public final void dismiss() {
        // The Handler binds to the calling thread's looper, so dismiss must be called on a looper
        // thread. The window stays up for 800 ms and the ticker keeps running until the runnable
        // releases it; any Throwable from the real dismiss is swallowed.
        Handler mainHandler = new Handler();
        mainHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        releaseTicker(AntiDialog.this);
                        try {
                            AntiDialog.super.dismiss();
                        } catch (Throwable ignored) {
                        }
                    }
                },
                800L);
    }

    @Override
    protected final void initData() {

        // With no button text at all, the parent layout gets 20 dp of bottom padding.
        if (TextUtils.isEmpty(negativeText) && TextUtils.isEmpty(positiveText)) {
            findViewById(IdRes.m4399_ope_id_fll_aga_parent)
                    .setPadding(0, 0, 0, ResourceUtils.dpToPx(20.0F));
        }

        AlignTextView titleView = findViewById(IdRes.m4399_ope_id_atv_title);
        // The first frame fills %before_start% from startTime; a running countdown later rewrites
        // the view from the raw title, so the placeholder can be refilled on each tick.
        titleView.setText(
                !TextUtils.isEmpty(title) && title.contains("%before_start%")
                        ? title.replaceAll(
                                "%before_start%", AntiDialog.formatTemplate(startTime, timeTemplate))
                        : title,
                ColorRes.m4399_ope_color_666666,
                4.0F,
                15);
        // A countdown starts only for a positive startTime and a title that actually holds the
        // placeholder; the same rule applies to the content below.
        if (startTime > 0 && !TextUtils.isEmpty(title) && title.contains("%before_start%")) {
            startCountdown(null, titleView, startTime, title);
        }

        AlignTextView contentView = findViewById(IdRes.m4399_ope_id_atv_content);
        String content = message;
        contentView.setText(
                !TextUtils.isEmpty(content) && content.contains("%before_start%")
                        ? content.replaceAll(
                                "%before_start%", AntiDialog.formatTemplate(startTime, timeTemplate))
                        : content,
                ColorRes.m4399_ope_color_888888,
                3.0F,
                12);
        if (startTime > 0 && !TextUtils.isEmpty(content) && content.contains("%before_start%")) {
            startCountdown(null, contentView, startTime, message);
        }

        titleView.setLinkListener(this);
        contentView.setLinkListener(this);

        // The remaining-time block is shown only when both times are positive. Example: startTime
        // 120 and endTime 60 give isEnd true, so the title view is handed to the task, which
        // switches its text when 59 seconds remain.
        if (startTime > 0 && endTime > 0) {
            TextView remainingTitleView = findViewById(IdRes.m4399_ope_id_tv_remaining_title);
            TextView remainingTimeView = findViewById(IdRes.m4399_ope_id_tv_remaining_time);
            boolean isEnd = startTime >= endTime;
            String title = isEnd ? remainingTitle : remainingTitleEnded;
            // An empty title hides its view, but the text is set regardless.
            remainingTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            remainingTitleView.setText(Html.fromHtml(title));
            boolean showTimeView = !TextUtils.isEmpty(remainingTime);
            remainingTimeView.setVisibility(showTimeView ? View.VISIBLE : View.GONE);
            if (showTimeView) {
                String time =
                        remainingTime.contains("%before_start%")
                                ? remainingTime.replaceAll(
                                        "%before_start%",
                                        AntiDialog.formatTemplate(startTime, timeTemplate))
                                : remainingTime;
                remainingTimeView.setText(Html.fromHtml(time));
                // The title view is passed only when isEnd holds; with null, CountdownTask fills
                // %before_start% in remainingTime with timeTemplate.
                startCountdown(
                        isEnd ? remainingTitleView : null,
                        remainingTimeView,
                        startTime,
                        remainingTime);
            }

            // The whole block is hidden when both of its rows are hidden.
            boolean gone =
                    remainingTitleView.getVisibility() == View.GONE
                            && remainingTimeView.getVisibility() == View.GONE;
            findViewById(IdRes.m4399_ope_id_ll_remaining)
                    .setVisibility(gone ? View.GONE : View.VISIBLE);
        }

        TextView detail = findViewById(IdRes.m4399_ope_id_tv_detail);
        String link = detailText;
        // The detail row appears and becomes clickable only when there is detail text.
        if (!TextUtils.isEmpty(link)) {
            detail.setText(link);

            View container = findViewById(IdRes.m4399_ope_id_ll_detail);
            container.setVisibility(View.VISIBLE);
            container.setOnClickListener(detailClickListener);
        }

        // Set dim amount of window.
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        // Dim level comes from the popup's transparency value.
        p.dimAmount = dimAmount;
        window.setAttributes(p);

        OperateSdk.getInstance()
                .getSessionCheck()
                .showFor(FabController.FabTrigger.ANTI);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // Each touch is forwarded to the session check before normal dialog handling.
        OperateSdk.getInstance().getSessionCheck().dispatchTouch(ev);
        return super.onTouchEvent(ev);
    }
}
