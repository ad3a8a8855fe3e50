package cn.m4399.operate.account;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.TextView;

// Aligns the text to the left once it wraps to more than one line.
final class LeftAlignOnPreDraw implements ViewTreeObserver.OnPreDrawListener {
    final TextView textView;

    LeftAlignOnPreDraw(TextView textView) {
        this.textView = textView;
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public boolean onPreDraw() {
        final TextView tv = textView;
        // Removed on the first call, so the check runs only once.
        tv.getViewTreeObserver().removeOnPreDrawListener(this);
        // Multi-line text is left aligned.
        if (tv.getLineCount() > 1) {
            tv.setGravity(Gravity.LEFT);
        }
        // Returning false cancels this draw pass, so the next pass draws with the new gravity.
        return false;
    }
}
