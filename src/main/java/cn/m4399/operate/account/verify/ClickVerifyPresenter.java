/*
 * Fetches a click captcha and submits the tapped points. requestCaptcha decodes the base64 image,
 * keeps the captcha id and formats the prompt from the server's text field before handing both to
 * the dialog; submitPoints sends the points with that id as a JSON string in a 544x306 coordinate
 * space.
 */
package cn.m4399.operate.account.verify;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Pair;

import java.util.ArrayList;

import org.json.JSONObject;

import app.domain.JsonResponseParser;
import app.operate.ResourceUtils;
import app.operate.Result;
import app.operate.ResultCallback;
import app.res.ResourceIds;
import cn.m4399.operate.support.network.Request;

final class ClickVerifyPresenter
{
  /**
   * Set by each successful captcha load and read by submitPoints and the check callback, so a
   * check should follow a load.
   */
  String captchaId;
  final ClickVerifyCallback view;

  public interface ClickVerifyCallback
  {
  }

  ClickVerifyPresenter(final ClickVerifyCallback view) {
    this.view = view;
  }

  final void requestCaptcha(final String url) {
    final Request req = Request.get();
    req.setUrl(url);
    req.enqueueAs(JsonResponseParser.class, new ResultCallback<JsonResponseParser>() {
      @Override
      public final void onResult(final Result<JsonResponseParser> result) {
        // Code 100 means the captcha loaded; any other code passes the result message to
        // showError.
        if (result.getCode() == 100) {
          final JSONObject rawData = result.getData().getResponse();

          final byte[] imgBytes = Base64.decode(rawData.optString("img"), Base64.DEFAULT);
          final Bitmap bitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
          captchaId = rawData.optString("captchaId");

          final String tip = ResourceUtils.getStringFormat(ResourceIds.m4399_ope_verify_click_captcha_text,
                  rawData.optString("text"));
          ((ClickVerifyDialog) view).showCaptcha(tip, bitmap);
        } else {
          ((ClickVerifyDialog) view).showError(result.getMessage());
        }
      }
    });
  }

  final void submitPoints(final ArrayList<Pair<Integer, Integer>> points) {
    final Request req = Request.get();
    req.setUrl("https://m.sdkapi.example/captcha/click-check.html");
    req.addQueryParam("refer", "sdk");
    req.addQueryParam("captchaId", captchaId);

    final StringBuilder list = new StringBuilder();
    // The fixed width and height match the 544x306 space that the view maps taps into.
    list.append("{\"w\":544,\"h\":306,\"c\":[");

    for (Pair<Integer, Integer> p : points) {
      list.append("{\"x\":");
      list.append(p.first);

      list.append(",\"y\":");
      list.append(p.second);
      list.append("},");
    }

    // Drop the trailing comma after the last point.
    final int pos = list.lastIndexOf(",");
    list.replace(pos, pos + 1, "");
    // e.g. two points give {"w":544,"h":306,"c":[{"x":10,"y":20},{"x":30,"y":40}]}.
    list.append("]}");

    // The JSON goes into the query as plain text, unlike the encrypted value of the block check.
    req.addQueryParam("v", list.toString());
    req.enqueueAs(JsonResponseParser.class, new ClickCaptchaCallback(this));
  }

}
