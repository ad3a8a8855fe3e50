/*
 * Global layout listener that, on every layout pass, hands its CustomerServiceFragment54 to that
 * class's static adjustForKeyboard.
 */
package cn.m4399.operate.extension.ics;

import android.view.ViewTreeObserver;

final class FragmentLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final CustomerServiceFragment54 fragment;

	FragmentLayoutListener(final CustomerServiceFragment54 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGlobalLayout() {
		CustomerServiceFragment54.adjustForKeyboard(fragment);
	}
}
