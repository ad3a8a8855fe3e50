/*
 * Text watcher for the question box. It enables the given text view only while the fragment's
 * input holds non-blank text, and tells the page's editor after every edit.
 */
package cn.m4399.operate.extension.ics;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.TextView;

import adapter.TextWatcherAdapter;

final class QuestionTextWatcher extends TextWatcherAdapter {
	final CustomerServiceFragment fragment;
	final TextView textView;

	QuestionTextWatcher(final CustomerServiceFragment fragment, final TextView textView) {
		this.fragment = fragment;
		this.textView = textView;
	}

	@Override
	public void afterTextChanged(final Editable s) {
		// Reads the fragment's input rather than s; because of the trim, "  " counts as empty and
		// disables the view.
		boolean hasText = !TextUtils.isEmpty(fragment.input.getText().toString().trim());
		textView.setEnabled(hasText);
		fragment.webView.executeJs("javascript:window.editorInputStatus();");
	}
}
