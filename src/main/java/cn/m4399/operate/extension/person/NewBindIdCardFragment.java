/*
 * Shows the newer real-name binding page as an HtmlFragment in the PelnoTo theme and reports
 * success to a static callback. openBindIdCard stores the callback and shows the fragment at once.
 * The OAuth check runs later, in onViewCreated, and closes the page when no user is logged in. The
 * page reports through the AppBridge send method, which sets realNameDone. onDestroy then fetches
 * user info so that NewBindIdCardUserCallback can report success. When the page closes without
 * success, onDestroy does not call the callback. A close receiver is registered with the view and
 * released on destroy.
 */
package cn.m4399.operate.extension.person;

import app.res.ColorRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StyleIds;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

import app.operate.ActivityHelper;
import app.operate.Result;
import app.operate.ResourceUtils;
import app.operate.ResultCallback;

import util.HashUtils;

import cn.m4399.operate.account.AccountFlow;
import cn.m4399.operate.account.OauthModel;
import cn.m4399.operate.extension.index.CornerLinearLayout;
import cn.m4399.operate.extension.index.NotchHelper;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.HtmlFragment;

import floatball.FabController;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class NewBindIdCardFragment extends HtmlFragment {
  /**
   * Shared by every instance; a later open replaces it, and NewBindIdCardUserCallback clears it
   * after reporting success.
   */
  static ResultCallback<Void> callback;
  /**
   * Set from the page through send; when true, onDestroy fetches user info.
   */
  private boolean realNameDone;
  /**
   * Returned by registerCloseReceiver in onViewCreated and handed back for unregistering in
   * onDestroy.
   */
  private BroadcastReceiver receiver;

  public static void openBindIdCard(
      Activity activity, String title, String url, ResultCallback<Void> callback) {
    NewBindIdCardFragment.callback = callback;
    HtmlFragment.HtmlFragmentBuilder builder = HtmlFragment.builder();
    builder.setFragmentClass(NewBindIdCardFragment.class);
    builder.setTitle(title);
    // Mode 0, the value BindIdCardFragment also uses when a title is given.
    builder.setNavigation(0);
    builder.setUrl(url);
    builder.showWithTheme(activity, StyleIds.m4399_Operate_PelnoTo_Theme);
  }

  @Override
  protected final int getLayoutId() {
    return LayoutIds.m4399_ope_uc_new_bind_id_layout;
  }

  @Override
  protected final void initViews() {
    super.initViews();
    // When the attached result arrives, the same number is passed as both value and mask, so
    // exactly those window flag bits are set and no other flags change.
    attachResultCallback(new ResultCallback<Void>() {
      @Override
      public final void onResult(Result<Void> result) {
        if (getActivity() != null) {
          getActivity().getWindow()
              .setFlags(65792, 65792);
        }
      }
    });
  }

  @Override
  public final void onHostFinish() {
    if (getActivity() != null) {
      // Disables the transition animation when the host finishes, matching the one disabled in
      // onViewCreated.
      getActivity().overridePendingTransition(0, 0);
    }
  }

  @Override
  public final void onDestroy() {
    // Without a completed binding, only the receiver is released and the callback is not called.
    if (realNameDone) {
      OperateSdk.getInstance().fetchUserInfo(new NewBindIdCardUserCallback());
    }
    super.onDestroy();
    NotchHelper.unregisterCloseReceiver(getActivity(), receiver);
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    if (getActivity() != null) {
      getActivity().overridePendingTransition(0, 0);
    }
    Activity activity = getActivity();

    // On API level 26 only, the window background is made transparent and the activity is turned
    // translucent by reflection. The reflection calls the non-public getActivityOptions and
    // convertToTranslucent methods. Any failure is logged, and the page goes on without the
    // conversion.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
      try {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activity.getWindow().getDecorView().setBackground(null);
        Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
        getActivityOptions.setAccessible(true);
        Object activityOptions = getActivityOptions.invoke(activity);
        Class<?>[] classes = Activity.class.getDeclaredClasses();
        Class<?> solidation = null;
        // The listener class is not public, so it is looked up by simple name; if several match,
        // the last one wins.
        for (Class<?> clazz : classes) {
          if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
            solidation = clazz;
          }
        }
        Method converToTranslucent =
            Activity.class.getDeclaredMethod("convertToTranslucent", solidation,
                        ActivityOptions.class);
        converToTranslucent.setAccessible(true);
        // A null listener is passed, so no conversion callback is received.
        converToTranslucent.invoke(activity, null, activityOptions);
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }

    // Uses app.util.HashUtils for the check; the util.HashUtils import is used only for the
    // progress drawable.
    app.util.HashUtils.checkOauth(new ResultCallback<OauthModel>() {
      @Override
      public final void onResult(Result<OauthModel> result) {
        OauthModel model = result.getData();
        // Only a missing or logged-out model closes the page; codes 606 to 609 then show an
        // account error, and any other code shows a toast.
        if (model == null || !model.isLoggedIn()) {
          closeActivity();
          if (result.getCode() == 606
              || result.getCode() == 607
              || result.getCode() == 608
              || result.getCode() == 609) {
            AccountFlow.showErrorIfNeeded(
                result.getCode(), OperateSdk.getInstance().getCurrentActivity(),
                result.getMessage());
            return;
          }
          ActivityHelper.showToastText(result.getMessage());
        }
      }
    });
    webView.addJavascriptInterface(this, "AppBridge");
    super.onViewCreated(view, savedInstanceState);
    // The receiver is tagged "vice" and is stored so onDestroy can unregister it.
    receiver = NotchHelper.registerCloseReceiver(getActivity(), null, "vice");

    // In landscape the close buttons are hidden, both containers clip to their corners, and the
    // window attributes are set to match parent; in portrait NotchHelper lays out the activity.
    if (!FabController.isPortrait()) {
      findView(IdRes.m4399_ope_id_iv_close).setVisibility(View.GONE);
      findView(IdRes.m4399_ope_id_iv_placeholder_close).setVisibility(View.GONE);
      ((CornerLinearLayout) findView(IdRes.m4399_ope_id_cl_placeholder_container)).setClipEnabled(true);
      ((CornerLinearLayout) findView(IdRes.m4399_ope_id_cl_container)).setClipEnabled(true);

      if (getActivity() != null) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
      }
    } else {
      NotchHelper.layoutActivity(getActivity());
    }
    // Draws the progress indicator in the grey c6c6c6 colour resource.
    HashUtils.applyProgressDrawable((ImageView) findView(IdRes.m4399_id_iv_cpb),
        ResourceUtils.getColor(ColorRes.m4399_ope_color_c6c6c6), 1);
  }

  @JavascriptInterface
  public void send(String msg) {
    try {
      JSONObject jo = new JSONObject(msg);
      JSONObject params = jo.optJSONObject("params");
      String name = jo.optString("name", "");
      // Same rule as BindIdCardFragment.send: the three update events only mark success, while any
      // other name needs params.ok equal to "1", which also closes the page.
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
