/*
 * Global layout listener that follows the soft keyboard for CustomerServiceFragment. On each
 * layout it compares the anchor view's measured height with the window's visible height and
 * scrolls the content by the difference. When the keyboard covers part of the window, it also lets
 * the fragment adjust its content height. Finally it asks the page's editor to scroll to the
 * bottom.
 */
package cn.m4399.operate.extension.ics;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final CustomerServiceFragment fragment;
	final View anchorView;
	final View contentView;

	KeyboardLayoutListener(final CustomerServiceFragment fragment, final View anchorView,
			final View contentView) {
		this.fragment = fragment;
		this.anchorView = anchorView;
		this.contentView = contentView;
	}

	@Override
	public void onGlobalLayout() {
		// With no decor view there is no window frame to measure, so nothing is adjusted.
		if (fragment.decorView == null)
			return;

		// 计算可见区域与原始高度的差值
		Rect rect = new Rect();
		fragment.decorView.getWindowVisibleDisplayFrame(rect);
		// Example: an anchor 1920 px tall with a visible frame of 1200 px gives 720, and the
		// content scrolls up by 720; equal heights give 0 and reset the scroll.
		final int paddingDifference = anchorView.getMeasuredHeight() - rect.height();
		contentView.scrollTo(0, paddingDifference);
		if (paddingDifference > 0) {
			fragment.adjustContentHeightForTableWithInputMethod();
		}
		// Posted, so the script runs after the current layout pass.
		contentView.post(new Runnable() {
			@Override
			public void run() {
				fragment.webView.executeJs("javascript:window.editorScrollToBottom(0);");
			}
		});
	}
}
