/*
 * Shows a real-name (ID card) binding web page in a corner-styled fragment and reports the outcome
 * to one static callback. openBindIdCard stores the callback, request code, theme and mode in
 * static fields and starts an OAuth check. BindIdCardOpenCallback then reads those statics to
 * build and show the fragment. The page talks back through the AppBridge send method, which sets
 * realNameDone. onDestroy then either fetches user info, so that BindIdCardUserCallback reports
 * success, or reports FAILED directly. Because the values are static, a later open overwrites the
 * values stored by an earlier one.
 */
package cn.m4399.operate.extension.person;

import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StyleIds;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import app.util.HashUtils;

import cn.m4399.operate.extension.index.BaseCornerFragment;
import cn.m4399.operate.extension.index.UserCenterHelper;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.NavigationBar;
import cn.m4399.operate.support.app.ProgressDialog2;

import app.operate.Result;
import app.operate.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class BindIdCardFragment extends BaseCornerFragment {

  /**
   * Passed to setScreenOrientation when the view is created; -1 until the first open.
   */
  private static int requestCode = -1;
  /**
   * Set to null after it is called, so a later path does not report the same open a second time.
   */
  static ResultCallback<Void> callback;
  /**
   * openBindIdCard resets this to true, and openWithoutNavBar then sets it to false.
   */
  private static boolean showNavBar = true;

  /**
   * Theme the fragment is shown with; BindIdCardOpenCallback reads it when the OAuth check
   * returns.
   */
  static int theme;
  /**
   * 0 when a title was given, 1 when the title is null; it becomes the builder's navigation mode
   * and gates the close tool in onViewCreated.
   */
  static int mode;

  /**
   * Set from the page through send; onDestroy uses it to choose between refreshing user info and
   * reporting failure.
   */
  private boolean realNameDone;

  public static void openBindIdCard(
      Activity activity,
      int requestCode,
      String title,
      String url,
      ResultCallback callback) {
    skipAnimation = true;
    // Reset on every open, so a previous openWithoutNavBar call does not hide the bar for this
    // one.
    showNavBar = true;
    BindIdCardFragment.callback = callback;
    BindIdCardFragment.requestCode = requestCode;

    theme = android.R.style.Theme_Black_NoTitleBar_Fullscreen;
    mode = title != null ? 0 : 1;
    ProgressDialog2 loadingDialog =
        new ProgressDialog2(activity, ResourceIds.m4399_ope_loading);
    // The fragment is shown only from BindIdCardOpenCallback once the check succeeds; the dialog
    // is handed over so that callback can dismiss it.
    HashUtils.checkOauth(new BindIdCardOpenCallback(loadingDialog, activity, url, title));
  }

  public static void openWithoutNavBar(
      Activity activity,
      int requestCode,
      String title,
      String url,
      ResultCallback callback) {
    openBindIdCard(activity, requestCode, title, url, callback);
    // The flag is only read in onViewCreated, so clearing it after openBindIdCard takes effect as
    // long as the view has not yet been created.
    showNavBar = false;
  }

  @Override
  protected final void exitActivity() {
    // The close broadcast needs the activity, so it is skipped once the fragment is detached;
    // closeActivity runs either way.
    if (getActivity() != null) {
      UserCenterHelper.sendCloseUserCenter(getActivity());
    }
    closeActivity();
  }

  @Override
  public final void onDestroy() {
    // On success the callback is left for BindIdCardUserCallback to call after the user info
    // arrives; otherwise FAILED is reported here and the callback is cleared.
    if (realNameDone) {
      OperateSdk.getInstance().fetchUserInfo(new BindIdCardUserCallback());
    } else if (callback != null) {
      callback.onResult(Result.FAILED);
      callback = null;
    }
    super.onDestroy();
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    webView.addJavascriptInterface(this, "AppBridge");
    // Orientation is set in every case except the translucent theme on API level 26.
    if (theme != StyleIds.m4399_Operate_Theme_Activity_Translucent || Build.VERSION.SDK_INT
        != Build.VERSION_CODES.O) {
      setScreenOrientation(requestCode);
    }
    super.onViewCreated(view, savedInstanceState);

    // The close tool is added only when a title was given (mode 0) and openWithoutNavBar has not
    // turned the bar off.
    if (showNavBar && mode == 0) {
      new NavigationBar(findView(IdRes.m4399_ope_id_ll_container)).addTool(
          LayoutIds.m4399_ope_extension_nav_tools_single_text,
          new BindIdCardClickListener(this));
    }
  }

  @JavascriptInterface
  public void send(String msg) {
    try {
      JSONObject jo = new JSONObject(msg);
      JSONObject params = jo.optJSONObject("params");
      String name = jo.optString("name", "");
      // Any name other than the three update events counts as a generic message. Only params.ok
      // equal to "1" marks success and closes the page, for example
      // {"name":"x","params":{"ok":"1"}}. The three update events mark success but leave the page
      // open.
      if (!"sec:abroad/realname/success".equals(name)
          && !"sec:guardian/updated".equals(name)
          && !"sec:realname/updated".equals(name)) {
        if (params != null) {
          String isSuccess = params.optString("ok");
          if ("1".equals(isSuccess)) {
            realNameDone = true;
            closeActivity();
          }
        }
      } else {
        realNameDone = true;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
