/*
 * Click handler that passes the fragment's input text to the page editor's render function, clears
 * the box and hides the keyboard.
 */
package cn.m4399.operate.extension.ics;

import android.view.View;

import org.json.JSONObject;

final class SendClickListener implements View.OnClickListener {
	final CustomerServiceFragment fragment;

	SendClickListener(final CustomerServiceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		// 刷新WebView, 输入内容转义为JS字符串
		fragment.webView.executeJs("javascript:window.editorRenderData("
				+ JSONObject.quote(String.valueOf(fragment.input.getText())) + ");");
		// 清空输入内容
		fragment.input.setText("");
		fragment.jsBridge.hideSoftInputFromWindow();
	}
}
