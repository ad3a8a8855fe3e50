/*
 * Base full-screen web fragment for user-center pages shown in a container that slides up from the
 * bottom. The static skipAnimation flag, shared by all instances, decides whether the window is
 * full screen and whether the slide transition is used in portrait. The same flag also goes to the
 * container padding helper. When the view is created it exposes the accountAction script object
 * and registers a receiver for the user center close signal, which onDestroy unregisters. It also
 * makes a tap on the parent layout call exitActivity.
 */
package cn.m4399.operate.extension.index;

import app.res.AnimRes;
import app.res.IdRes;
import app.res.LayoutIds;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import util.StringUtils;
import cn.m4399.operate.account.AccountFlow;
import cn.m4399.operate.component.HtmlFullScreenFragment;
import cn.m4399.operate.provider.OperateSdk;

import org.json.JSONObject;

public class BaseCornerFragment extends HtmlFullScreenFragment {
  private BroadcastReceiver receiver;
  /**
   * Static, so a value set here applies to every instance until it is changed again.
   */
  protected static boolean skipAnimation;

  @Override
  protected final boolean isFullScreen() {
    // Full screen only when the animation is skipped.
    return skipAnimation;
  }

  @Override
  protected final int getLayoutId() {
    return LayoutIds.m4399_ope_uc_general_html;
  }

  protected void exitActivity() {
    if (getActivity() != null) {
      UserCenterHelper.sendCloseUserCenter(getActivity());
    }
  }

  @Override
  public final void onHostFinish() {
    // Same condition as in onCreate, so the same slide pair is applied both when the page opens
    // and when its host finishes.
    if (getActivity() != null && StringUtils.isPortrait() && !skipAnimation) {
      getActivity()
          .overridePendingTransition(
              AnimRes.m4399_ope_dialog_slide_in_bottom, AnimRes.m4399_ope_dialog_slide_out_bottom);
    }
  }

  @Override
  public final void onCreate(Bundle bundle) {
    // The slide transition is used only in portrait and only while skipAnimation is false.
    if (getActivity() != null && StringUtils.isPortrait() && !skipAnimation) {
      getActivity()
          .overridePendingTransition(
              AnimRes.m4399_ope_dialog_slide_in_bottom, AnimRes.m4399_ope_dialog_slide_out_bottom);
    }
    super.onCreate(bundle);
  }

  @Override
  public void onDestroy() {
    // Nulled after unregistering, so a later call finds no receiver and does not unregister again.
    if (receiver != null && getActivity() != null) {
      getActivity().unregisterReceiver(receiver);
      receiver = null;
    }
    super.onDestroy();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // 强制下线
    webView.addJavascriptInterface(new AccountActionJsInterface(), "accountAction");
    HtmlFullScreenFragment.applyTranslucentWindow(getActivity());
    if (getActivity() != null) {
      // 注册关闭容器 Receiver
      receiver = new CornerReceiver(this);
      getActivity().registerReceiver(receiver, UserCenterHelper.createCloseFilter());
    }

    // A tap anywhere on the parent layout goes to exitActivity, which subclasses may override.
    RelativeLayout parent = (RelativeLayout) findView(IdRes.m4399_ope_id_rl_parent);
    parent.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The base exitActivity only sends the close signal and does not finish the activity
            // itself.
            exitActivity();
          }
        });

    UserCenterHelper.applyContainerPadding(getActivity(), parent, skipAnimation);
  }

  public static class AccountActionJsInterface {

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void kickOut(final String json) {
      try {
        // Invalid JSON throws here and is only printed, so no error is shown; a missing toast
        // field becomes an empty string.
        final JSONObject object = new JSONObject(json);
        AccountFlow.showErrorIfNeeded(
            606,
            OperateSdk.getInstance().getCurrentActivity(),
            object.optString("toast"));
      } catch (Exception exception) {
        exception.printStackTrace();
      }
    }
  }
}
