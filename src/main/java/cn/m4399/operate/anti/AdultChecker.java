/*
 * Posts the device parameters plus the user's state to the adult-check endpoint and caches the
 * answer in a static flag that isAdult() returns. The flag is set only when the request succeeds,
 * to true when the result code is 200. A failed request keeps the previous value, and the callback
 * always gets a SUCCESS result carrying the cached flag.
 */
package cn.m4399.operate.anti;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.network.Request;
import app.domain.JsonResponseParser;
import app.operate.Result;
import app.operate.ResultCallback;

import java.util.HashMap;

/**
 * 校验成年
 */
public final class AdultChecker {
	// 最近一次查询得到的成年结果
	private static boolean isAdult;

	public static boolean isAdult() {
		return isAdult;
	}

	public static void queryAdult(final ResultCallback<Boolean> callback) {
		HashMap<String, String> params = OperateSdk.getInstance().getDeviceParams();
		params.put("state", OperateSdk.getInstance().getUser().state);
		Request.post()
				.setUrl("https://m.sdkapi.example/openapiv2/oauth-isAdult.html")
				.addBodyParams(params)
				.enqueueAs(JsonResponseParser.class,
						new ResultCallback<JsonResponseParser>() {
							@Override
							public void onResult(Result<JsonResponseParser> result) {
								if (result.isSuccess()) {
									isAdult = result.getCode() == 200;
								}
								Result<Boolean> isAdult = new Result<>(Result.SUCCESS, AdultChecker.isAdult);
								callback.onResult(isAdult);
							}
						});
	}
}
