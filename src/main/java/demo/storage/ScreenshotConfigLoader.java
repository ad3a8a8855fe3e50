/*
 * Fetches the screenshot and video tip configuration and keeps the first successful reply in a
 * static cache. loadConfig answers synchronously from the cache when it is set. Otherwise it posts
 * the device parameters plus a config key, and the request turns the reply into a
 * ScreenshotConfig: isSuccess decides success and parse fills the fields.
 */
package demo.storage;

import java.util.AbstractMap;

import org.json.JSONObject;

import app.domain.JsonRuleChecker;
import app.json.callback.JsonResultHandler;
import app.operate.Result;
import app.operate.ResultCallback;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.network.Request;

public final class ScreenshotConfigLoader {
  private static ScreenshotConfig cachedConfig;

  public static void loadConfig(final ResultCallback<ScreenshotConfig> callback) {
    // The cache is set only after a successful reply, so calls made before then each send their
    // own request.
    if (cachedConfig != null) {
      callback.onResult(new Result<ScreenshotConfig>(Result.SUCCESS, cachedConfig));
      return;
    }

    Request request = Request.post();
    request.setUrl("https://m.api.example/openapiv2/label-index.html");
    AbstractMap extras = OperateSdk.getInstance().getDeviceParams();
    extras.put("key", "sdk_msg_screencap");
    request.addBodyParams(extras);
    request.enqueueAs(ScreenshotConfig.class, new ResultCallback<ScreenshotConfig>() {
      @Override
      public void onResult(Result<ScreenshotConfig> result) {
        if (result.isSuccess()) {
          callback.onResult(result);
          cachedConfig = result.getData();
        } else {
          // Failures come back as a fresh FAILED result, so the reply's own details do not reach
          // the caller.
          callback.onResult(new Result<ScreenshotConfig>(Result.FAILED));
        }
      }
    });
  }

  public static final class ScreenshotConfig implements JsonResultHandler {
    public String editTips;
    public String shareTips;
    public int shareTime;

    @Override
    public boolean isSuccess(int code, JSONObject response) {
      JsonRuleChecker checker = new JsonRuleChecker();
      checker.addExpectedValue(200, "code");
      checker.addOptionalPath("result");
      return checker.validate(response);
    }

    @Override
    public void parse(JSONObject response) {
      // Missing keys give empty strings and 0 through the opt getters instead of throwing.
      editTips = response.optString("video_edit_tips");
      shareTips = response.optString("video_share_tips");
      shareTime = response.optInt("video_share_time");
    }
  }
}
