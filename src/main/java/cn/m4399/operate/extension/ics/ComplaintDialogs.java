/*
 * Fetches a title and page address for complaint pages from the SDK server and opens them.
 * requestComplaintUrl shows a loading dialog and posts the device parameters plus type, user state
 * and a top bar flag. When the response arrives it dismisses the dialog. Only successful results
 * reach the caller's callback, and failures become a toast. showReportDialog asks for type
 * "complaint", appends the SDK version query to the returned address and shows a report dialog
 * that carries the caller's report map.
 */
package cn.m4399.operate.extension.ics;

import app.res.ResourceIds;

import android.app.Activity;

import app.json.callback.JsonResultHandler;
import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResultCallback;
import cn.m4399.operate.extension.index.ReportViolationDialog;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.ProgressDialog2;
import cn.m4399.operate.support.network.Request;
import util.HashUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class ComplaintDialogs {

	public static void showReportDialog(final Activity activity, final Map<String, String> report) {
		requestComplaintUrl(activity, "complaint", new ResultCallback<ComplaintInfo>() {
			@Override
			public void onResult(final Result<ComplaintInfo> r) {
				// Reached only on success, because requestComplaintUrl filters out failures, so
				// the data is the parsed ComplaintInfo.
				ComplaintInfo info = r.getData();
				String title = info.title;
				String url = HashUtils.appendQuery(info.url,
						"sdk_version=" + OperateSdk.getSdkVersion());
				new ReportViolationDialog(activity, report, title, url).show();
			}
		});
	}

	public static void requestComplaintUrl(final Activity activity, final String type,
			final ResultCallback<ComplaintInfo> callback) {
		final ProgressDialog2 dialog = new ProgressDialog2(activity, ResourceIds.m4399_ope_loading);
		dialog.show();

		// The device parameters form the base of the body, and the puts below add keys to that map
		// or overwrite them.
		HashMap<String, String> params = OperateSdk.getInstance().getDeviceParams();
		params.put("type", type);
		params.put("state", OperateSdk.getInstance().getUser().state);
		params.put("top_bar", "1");
		final Request request = Request.post();
		request.setUrl("https://m.sdkapi.example/openapiv2/game-geturl.html");
		request.addBodyParams(params);

		request.enqueueAs(ComplaintInfo.class, new ResultCallback<ComplaintInfo>() {
			@Override
			public void onResult(final Result<ComplaintInfo> r) {
				// Dismissed before branching, so the loading dialog closes on both success and
				// failure.
				dialog.dismiss();
				if (r.isSuccess()) {
					callback.onResult(r);
				} else {
					ActivityHelper.showToastText(r.getMessage());
				}
			}
		});
	}

	public static final class ComplaintInfo implements JsonResultHandler {
		public String title;
		public String url;

		@Override
		public boolean isSuccess(final int status, final JSONObject body) {
			return body.optInt("code") == 200;
		}

		@Override
		public void parse(final JSONObject json) {
			// Missing fields become empty strings rather than null.
			title = json.optString("title", "");
			url = json.optString("url", "");
		}
	}
}
