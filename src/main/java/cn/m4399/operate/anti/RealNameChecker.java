/*
 * Runs a real-name submission. verify first checks the ID number locally: an 18-character number
 * must match the ID pattern and its check digit. If the holder has not yet turned 18 and
 * flag.isEnabled() is true, verify calls flag.disable() and fetches an underage warning label, and
 * its RealNameStartCallback calls verify again. In every other case the name and ID are encoded
 * and posted. On success the user's ID state is updated and anti-addiction info is re-fetched with
 * LoginCallback; on failure the real-name dialog is shown again. IdCardResult decides success and
 * reads the response.
 */
package cn.m4399.operate.anti;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.RequestSigner;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.support.app.ProgressDialog2;
import cn.m4399.operate.support.network.Request;
import app.json.callback.JsonResultHandler;
import app.operate.Result;
import app.operate.ResultCallback;
import app.popup2.UnderAgePopup;
import app.res.ResourceIds;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 实名程序
 */
final class RealNameChecker {
	/**
	 * Success needs code 200 plus an id_info object under result; parse fills the four fields the
	 * caller copies into the user.
	 */
	public static final class IdCardResult implements JsonResultHandler {
		private int idCardState;
		private boolean idChecked;
		private boolean idEditable;
		private int validateState;

		@Override
		public boolean isSuccess(int stateCode, JSONObject response) {
			JSONObject result = response.optJSONObject("result");
			return response.optInt("code") == 200 && result != null &&
					result.optJSONObject("id_info") != null;
		}

		@Override
		public void parse(JSONObject response) {
			// parse looks for id_info directly in the object it is given; if id_info is missing,
			// the fields keep their defaults of 0 and false.
			JSONObject idInfo = response.optJSONObject("id_info");
			if (null != idInfo) {
				idCardState = idInfo.optInt("idcard_state");
				idChecked = idInfo.optBoolean("id_checked_real");
				idEditable = idInfo.optBoolean("idcard_editable");
				validateState = idInfo.optInt("validateState");
			}
		}
	}

	static void verify(final Activity activity,
			final String name, String idNumber,
			final RealNameAuthDialog dialog,
			final DialogInterface realNameDialog,
			final ResultCallback<IdCardResult> callback) {
		/* 校验身份证号，并判断是否未成年 */
		boolean isUnderage;
		// An empty ID, or one shorter than 18 characters, skips every local check and goes
		// straight to submission.
		if (TextUtils.isEmpty(idNumber) || idNumber.length() < 18) {
			isUnderage = false;
		} else {
			// At this point isUnderage only means the number matched the pattern: a non-zero first
			// digit, five more digits, a year in 18xx–20xx, a valid month and day, and three
			// digits plus a check character.
			isUnderage = idNumber.matches(
					"(^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)");
			if (isUnderage && idNumber.length() == 18) {
				try {
					char[] chars = idNumber.toCharArray();
					int[] factor = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4,
							2};
					String[] currentCode = new String[]{"1", "0", "X", "9", "8", "7", "6", "5",
							"4", "3", "2"};

					int sum = 0;
					// The check digit is the weighted sum of the first 17 digits mod 11, used as
					// an index into currentCode. For example, a sum of 100 gives 100 % 11 = 1,
					// which is "0". The comparison ignores case, so x matches X.
					for (int i = 0; i < 17; i++) {
						int ai = Integer.parseInt(String.valueOf(chars[i]));
						ai *= factor[i];
						sum += ai;
					}
					char lastWord = chars[17];
					isUnderage = currentCode[sum % 11].equalsIgnoreCase(String.valueOf(lastWord));
				} catch (Exception e) {
					e.printStackTrace();
					isUnderage = false;
				}
			}
		}
		if (isUnderage) {
			try {
				// birthday + 18 is added as integers before the MMdd substring is appended, so
				// birthStr is the holder's 18th-birthday date in yyyyMMdd.
				int birthday = Integer.parseInt(idNumber.substring(6, 10));
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				String birthStr = birthday + 18 + idNumber.substring(10, 14);
				Date maturityDate = sdf.parse(birthStr);
				// The holder counts as underage while the current time is not after that date and
				// the flag is enabled; any parse failure counts as not underage.
				isUnderage = !new Date().after(maturityDate) &&
						OperateSdk.getInstance().flag.isEnabled();
			} catch (Exception e) {
				e.printStackTrace();
				isUnderage = false;
			}
		}
		if (isUnderage) {
			// The flag is disabled before the warning is requested; the warning path needs
			// isEnabled() to be true.
			OperateSdk.getInstance().flag.disable();

			RealNameStartCallback callback2 =
					new RealNameStartCallback(activity, name, idNumber, dialog, callback);
			HashMap<String, String> params = OperateSdk.getInstance().getDeviceParams();
			params.put("state", OperateSdk.getInstance().getUser().state);
			params.put("key", "sdk_smrz_window_ok");
			Request.post()
					.setUrl("https://m.sdkapi.example/openapiv2/label-index.html")
					.addBodyParams(params)
					.enqueueAs(UnderAgePopup.class, new ForwardingCallback(callback2));
			return;
		}

		// The progress dialog appears only on the submit path, and the response handler dismisses
		// it before anything else.
		final ProgressDialog2 progress =
				new ProgressDialog2(activity, ResourceIds.m4399_ope_loading);
		progress.show();

		final UserModel user = OperateSdk.getInstance().getUser();
		HashMap<String, String> params = OperateSdk.getInstance().getDeviceParams();
		params.put("state", user.state);
		params.put("real_name", RequestSigner.encodeParam("zExv8", name));
		params.put("id_serial", RequestSigner.encodeParam("UPaGq", idNumber));
		Request.post()
				.setUrl("https://m.sdkapi.example/openapiv2/oauth-realname.html")
				.addBodyParams(params)
				.enqueueAs(IdCardResult.class, new ResultCallback<IdCardResult>() {
					@Override
					public void onResult(Result<IdCardResult> result) {
						progress.dismiss();
						/* 实名认证后，刷新标示状态 */
						if (result.isSuccess()) {
							IdCardResult data = result.getData();
							// The user takes the new ID-card state, checked, editable and
							// validation values before the anti-addiction info is fetched again.
							user.change(data.idCardState,
									data.idChecked,
									data.idEditable,
									data.validateState);
							OperateSdk.getInstance()
									.getAntiCheat()
									.fetchAntiInfo(OperateSdk.getInstance().getUser(), false, false
											, new LoginCallback(dialog)
									);
						} else {
							// A failed submission brings back the real-name dialog; the caller's
							// callback still gets the result below.
							dialog.show();
						}

						callback.onResult(result);
						// realNameDialog is the warning's confirm dialog when verify was called
						// from it, and null otherwise.
						if (realNameDialog != null) realNameDialog.dismiss();
					}
				});
	}
}
