/*
 * Routes a tap on a link inside dialog text to JumpRouter with the dialog's owner activity, and
 * draws the link without an underline; since super is not called, the default link colour is not
 * applied either.
 */
package cn.m4399.operate.anti;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import cn.m4399.operate.component.JumpRouter;

/** To handle links inside the text. */
final class LinkSpan extends ClickableSpan {
    final AntiDialog owner;
    final URLSpan span;

    LinkSpan(AntiDialog owner, URLSpan span) {
        this.owner = owner;
        this.span = span;
    }

    @Override
    public void onClick(View widget) {
        JumpRouter.handleJumpUrl(owner.getOwnerActivity(), span.getURL());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
