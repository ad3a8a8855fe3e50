/*
 * Bridge object given to a WebView so a customer service page can call native features. Most
 * bridge methods may run off the main thread, so they only post a Message with a what code to a
 * main-looper Handler, which does the UI work. That work covers focusing the question box, opening
 * feedback or other pages full screen, closing the user center and opening the dialer. device,
 * lookupUrl, reportDomain and forwardEvent act or return directly without the Handler. The
 * keyboard helpers are package-visible so other code in this package can call them.
 */
package cn.m4399.operate.extension.ics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.EditText;

import app.operate.Result;
import app.operate.ResultCallback;
import cn.m4399.operate.component.HtmlFullScreenFragment;
import cn.m4399.operate.extension.ics.ComplaintDialogs.ComplaintInfo;
import cn.m4399.operate.extension.index.UserCenterHelper;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.HtmlFragment;
import cn.m4399.operate.support.network.HttpsConfig;
import util.HashUtils;
import event.ClickEventTracker;

/**
 * 使用JS调用app原生功能接口，通知原生App打开对应功能
 */
public class CustomerServiceJs {
	// 持有寄主Activity实列，使用handler在主线程中处理WebView-JS回调请求
	private final FragmentActivity fragmentActivity;
	/**
	 * The question box the keyboard helpers act on; when it or the activity is null, the Handler
	 * ignores every message.
	 */
	private final EditText edtQuestion;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);

			// This guard covers all message codes, including those that never touch the input box.
			if (fragmentActivity == null || edtQuestion == null)
				return;

			switch (msg.what) {
				case 0:
					showSoftInputFromWindow();
					break;
				case 1:
					showFeedbackFullScreenDialog();
					break;
				case 2:
					// Sends the user center close signal first, then finishes the host activity.
					UserCenterHelper.sendCloseUserCenter(fragmentActivity);
					fragmentActivity.finish();
					break;
				case 3:
					HtmlFragment.HtmlFragmentBuilder builder = HtmlFragment.builder();
					builder.setFragmentClass(HtmlFullScreenFragment.class);
					// The string given to startPage is used unchanged as the page address.
					builder.setUrl((String) msg.obj);
					builder.showFullscreen(fragmentActivity);
					break;
				case 4:
					// 拨打客服电话
					Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + msg.obj));
					callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					fragmentActivity.startActivity(callIntent);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Shared by every bridge method; each call assigns a fresh Message before sending, so the
	 * field holds only the most recent one.
	 */
	private Message message;

	public CustomerServiceJs(final FragmentActivity activity, final EditText input) {
		fragmentActivity = activity;
		edtQuestion = input;
	}
	@SuppressWarnings("unused")
	@JavascriptInterface
	public void inputQuestion() {
		message = new Message();
		message.what = 0;
		handler.sendMessage(message);
	}
	/**
	 * Runs on the main thread for code 0. It makes the box focusable, moves the caret to the end
	 * and asks the input method manager to show the keyboard.
	 */
	void showSoftInputFromWindow() {
		if (edtQuestion == null)
			return;

		edtQuestion.setFocusable(true);
		edtQuestion.setFocusableInTouchMode(true);
		edtQuestion.requestFocus();
		// Puts the caret after the last character; for the text "abc" the selection becomes 3.
		edtQuestion.setSelection(edtQuestion.length());
		final InputMethodManager imm =
				(InputMethodManager) edtQuestion.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (null != imm) {
			imm.showSoftInput(edtQuestion, 0);
		}
	}

	/**
	 * Hides the keyboard using the box's window token, then moves the caret back to position 0.
	 */
	void hideSoftInputFromWindow() {
		if (edtQuestion == null)
			return;

		final InputMethodManager imm =
				(InputMethodManager) edtQuestion.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (null != imm) {
			imm.hideSoftInputFromWindow(edtQuestion.getWindowToken(), 0);
		}
		edtQuestion.setSelection(0);
	}
	@SuppressWarnings("unused")
	@JavascriptInterface
	public void startFeedback() {
		message = new Message();
		message.what = 1;
		handler.sendMessage(message);
	}

	// 打开全屏Html页面
	@SuppressWarnings("unused")
	@JavascriptInterface
	public void startPage(final String json) {
		message = new Message();
		message.what = 3;
		message.obj = json;
		handler.sendMessage(message);
	}

	// 调起全屏Html feedback页面
	private void showFeedbackFullScreenDialog() {
		// requestComplaintUrl shows its own loading dialog and calls back only on success, so this
		// callback never sees a failed result.
		ComplaintDialogs.requestComplaintUrl(fragmentActivity, "complaintAdd",
				new ResultCallback<ComplaintInfo>() {
					@Override
					public void onResult(final Result<ComplaintInfo> r) {
						final ComplaintInfo info = r.getData();
						HtmlFragment.HtmlFragmentBuilder builer = HtmlFragment.builder();
						// FeedbackFragment adds the commit-success bridge and the navigation bar
						// tools on top of the full-screen page.
						builer.setFragmentClass(FeedbackFragment.class);
						builer.setTitle(info.title);
						builer.setUrl(HashUtils.appendQuery(info.url,
								"sdk_version=" + OperateSdk.getSdkVersion()));
						builer.showFullscreen(fragmentActivity);
					}
				});
	}

	// 返回游戏
	@SuppressWarnings("unused")
	@JavascriptInterface
	public void backToGame() {
		message = new Message();
		message.what = 2;
		handler.sendMessage(message);
	}

	@SuppressWarnings("unused")
	@JavascriptInterface
	public void forwardEvent(final int eventId, final String attrs) {
		// Runs directly on the calling thread, not through the Handler.
		ClickEventTracker.postEvent(eventId, attrs);
	}
	// 拨打客服电话
	@SuppressWarnings("unused")
	@JavascriptInterface
	public void makePhone(final String content) {
		message = new Message();
		message.what = 4;
		message.obj = content;
		handler.sendMessage(message);
	}
	// 设备信息
	@SuppressWarnings("unused")
	@JavascriptInterface
	public String device() {
		// Returned synchronously to the page as a string.
		return OperateSdk.getInstance().getDeviceInfo();
	}

	@SuppressWarnings("unused")
	@JavascriptInterface
	public void reportDomain(final String domain, final int type) {
		// The argument order differs: the page passes the domain first, and the client call takes
		// the type first.
		HttpsConfig.getHttpClient().reportNetworkError(type, domain);
	}

	@SuppressWarnings("unused")
	@JavascriptInterface
	public String lookupUrl(final String url) {
		// Returns whatever address the shared HTTP client resolves for the given one.
		return HttpsConfig.getHttpClient().resolveUrl(url);
	}
}
