/*
 * Ticks a countdown inside an AntiDialog, rewriting one view with the seconds left until its
 * threshold. When the elapsed seconds reach the threshold, it releases the dialog's tracker and
 * forces a fresh anti-addiction query whose result AntiResultCallback handles. An AlignTextView
 * gets the raw text with %before_start% filled from timeTemplate; a plain TextView either shows
 * countdownText once fewer than endTime seconds remain, also switching the paired title view, or
 * gets the same placeholder filling as the other views.
 */
package cn.m4399.operate.anti;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import app.operate.Logger;
import app.res.ColorRes;
import cn.m4399.operate.component.AlignTextView;
import cn.m4399.operate.provider.ActiveTimeTracker;
import cn.m4399.operate.provider.OperateSdk;

final class CountdownTask extends ActiveTimeTracker.AbsoluteConditionTask {
    final AntiDialog dialog;
    final View view;
    final String text;
    final String placeholder;
    final TextView textView;

    CountdownTask(
            AntiDialog dialog, long seconds, View view, String text, TextView textView) {
        super(seconds);
        this.dialog = dialog;
        this.view = view;
        this.text = text;
        this.placeholder = "%before_start%";
        this.textView = textView;
    }

    @Override
    public void onTick(boolean isMainProcess, long sleepSec, long ignoredSec) {
        Logger.debugFormat(
                "====== AbsoluteConditionTask %s: Do task when threshold(%s sec) reached, now sleepSec: %s sec",
                hashCode(), this.threshold, sleepSec);
        AntiDialog dialog = this.dialog;

        // The query is started on the tick where the threshold is reached; releaseTicker stops
        // further ticks only if this is the task the dialog holds.
        if (sleepSec >= this.threshold) {
            // Release ticker and task.
            AntiDialog.releaseTicker(dialog);

            OperateSdk.getInstance()
                    .getAntiCheat()
                    .fetchAntiInfo(
                            OperateSdk.getInstance().getUser(),
                            /* forcibly */ true,
                            /* doLogout */ false,
                            new AntiResultCallback(dialog));
        }
        // remain may go negative past the threshold; the displayed time is clamped to 0.
        long remain = this.threshold - sleepSec;
        long timeSeconds = remain < 0 ? 0 : remain;
        String title = this.text;
        if (view instanceof AlignTextView) {
            AlignTextView alignView = (AlignTextView) view;
            if (title.contains(placeholder)) {
                title =
                        title.replaceAll(
                                placeholder,
                                AntiDialog.formatTemplate(timeSeconds, dialog.timeTemplate));
                alignView.setTextAndRedraw(
                        title,
                        ColorRes.m4399_ope_color_666666,
                        4.0F,
                        14);
            }
        } else if (view instanceof TextView) {
            TextView countdownView = (TextView) view;
            if (textView != null) {
                // The title switch needs an exact match, so it happens only on a tick whose remain
                // is exactly endTime - 1.
                if (remain == (dialog.endTime - 1)) {
                    textView.setText(dialog.remainingTitleEnded);
                }
                // Above endTime the countdown view keeps the text set by initData.
                if (remain < dialog.endTime) {
                    countdownView.setText(
                            Html.fromHtml(
                                    AntiDialog.formatTemplate(timeSeconds, dialog.countdownText)));
                }
            } else if (title.contains(placeholder)) {
                countdownView.setText(
                        Html.fromHtml(
                                title.replaceAll(
                                        placeholder,
                                        AntiDialog.formatTemplate(timeSeconds, dialog.timeTemplate))));
            }
        }
    }
}
