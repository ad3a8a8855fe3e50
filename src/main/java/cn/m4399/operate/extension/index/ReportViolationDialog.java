/*
 * Shows a report page in a corner web dialog with a navigation bar, a customer-service icon and a
 * back-to-game button. initData exposes this object to the page, posts a customer-config request
 * and sets the service icon's state until ConfigResponseCallback answers, fills enterUrl and
 * config, and switches the icon back. The page calls arg to get a JSON object of the game key, the
 * user state and the caller's extras. It calls onCommitSuccess to send the close broadcast.
 */
package cn.m4399.operate.extension.index;

import app.res.IdRes;
import app.res.LayoutIds;
import app.res.PaySdk;

import android.app.Activity;
import android.view.View;
import android.webkit.JavascriptInterface;

import app.domain.JsonResponseParser;
import cn.m4399.operate.component.HtmlFullScreenFragment54;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.NavigationBar;
import cn.m4399.operate.support.network.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * class for report
 */
public class ReportViolationDialog extends BaseCornerDialog {

  /**
   * Filled in by ConfigResponseCallback when the reply holds a customer object; the service icon's
   * click passes on whatever they hold at click time.
   */
  String enterUrl = null;
  JSONObject config = null;

  private final String title;
  private final Map<String, String> extras;

  public ReportViolationDialog(Activity activity, Map<String, String> extras, String title,
                               String url) {
    super(activity, url);

    this.extras = extras;
    this.title = title;
  }

  // Lets the config callback show a view through the inherited visibility switch.
  static void showView(ReportViolationDialog dialog, int viewId) {
    // initData passes false for the service icon before the config arrives, and
    // ConfigResponseCallback passes true through here once a customer object is received.
    dialog.setViewInvisible(viewId, true);
  }

  @Override protected void initData() {
    super.initData();
    // Both names point at this same object, so the page can reach arg and onCommitSuccess under
    // either one.
    webView.addJavascriptInterface(this, "reportViolationNatives");
    webView.addJavascriptInterface(this, "CommitComplaintsSuccess");
    // Get customer server
    HashMap<String, String> queryMap = OperateSdk.getInstance().getDeviceParams();
    queryMap.put("func", "customer");
    queryMap.put("state", OperateSdk.getInstance().getUser().state);
    Request request = Request.post();
    request.setUrl("https://config.example/openapiv2/conf.html");
    request.addBodyParams(queryMap);
    request.enqueueAs(JsonResponseParser.class, new ConfigResponseCallback(this));
    NavigationBar nav = new NavigationBar(findViewById(IdRes.m4399_ope_id_ll_container));
    nav.setOnReturnClick(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });
    nav.setTitle(title);
    nav.addTools(LayoutIds.m4399_ope_extension_nav_tools_iv_text, new NavigationBar.ToolItem(
        IdRes.m4399_ope_id_iv_service, new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The customer-service page opens only when the SDK config has customer service switched
        // on; otherwise the click does nothing.
        if (OperateSdk.getInstance().getConfig().customer.switched) {
          HtmlFullScreenFragment54.openCustomerService(getOwnerActivity(), enterUrl, config);
        }
      }
    }), new NavigationBar.ToolItem(IdRes.m4399_ope_id_tv_to_game, new View.OnClickListener() {
      @Override public void onClick(View v) {
        UserCenterHelper.sendCloseUserCenter(getOwnerActivity());
      }
    }));

    // The request above is asynchronous, so this runs before any reply; the callback later flips
    // the icon back.
    setViewInvisible(IdRes.m4399_ope_id_iv_service, false);
  }

  @JavascriptInterface public String arg() {
    JSONStringer stringer;
    // Either JSONException makes arg return an empty string, so the page never receives partial
    // JSON.
    try {
      stringer = new JSONStringer().object();
      stringer.key("game_key").value(PaySdk.getInstance().getConfig().getGameKey());
      stringer.key("state").value(OperateSdk.getInstance().getUser().state);
    } catch (JSONException e) {
      return "";
    }

    try {
      // A null extras map adds nothing; for example extras {a=1} gives
      // {"game_key":…,"state":…,"a":"1"}.
      if (extras != null) {
        for (String key : extras.keySet()) {
          stringer.key(key).value(extras.get(key));
        }
      }
      stringer.endObject();
      return stringer.toString();
    } catch (JSONException e) {
      return "";
    }
  }

  @JavascriptInterface public void onCommitSuccess() {
    // Close dialog
    UserCenterHelper.sendCloseUserCenter(getOwnerActivity());
  }
}
