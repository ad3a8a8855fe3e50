/*
 * A fragment with no layout or view that launches the game box authorization intent and relays its
 * activity result to GameBoxOauth. onCreate starts the intent only when the SDK config and context
 * are both set and arguments are present. When that SDK state is missing, it reinitialises
 * SdkContext from the application context and shows an error toast. It then reports code 5 to
 * AccountManager and closes its activity.
 */
package cn.m4399.operate.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.operate.ActivityHelper;
import app.operate.Logger;
import app.operate.Result;
import app.operate.ResourceUtils;
import app.operate.SdkContext;
import app.res.AnimRes;
import app.res.OperateConfig;
import app.res.PaySdk;
import app.res.ResourceIds;
import app.res.StyleIds;
import cn.m4399.operate.component.OperateFragment;
import cn.m4399.operate.provider.OperateSdk;

/**
 * 通过游戏盒进行授权登录
 */
public class GameBoxFragment extends OperateFragment {

    /**
     * Handles the results delivered to this fragment's onActivityResult.
     */
    private final GameBoxOauth oauth = new GameBoxOauth();

    @Override
    protected final int getLayoutId() {
        return 0;
    }

    @Override
    protected final void initViews() {
        // empty
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null leaves the fragment without a view; it exists only to start the intent
        // and receive its result.
        return null;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debugFormat("GameBoxFragment onActivityResult %s %s %s", requestCode, resultCode, data);
        // Every result is forwarded with the hosting activity, whatever its request code.
        oauth.onGameBoxResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OperateConfig operateConfig = PaySdk.getInstance().getConfig();
        try {
            Logger.debugFormat("GameBoxFragment onCreate config %s", operateConfig);
            // Both the config and the SDK context must be present; otherwise the else branch
            // treats the SDK as not initialised and rebuilds the context.
            if (operateConfig != null && SdkContext.getContext() != null) {
                Bundle bundle = getArguments();
                Logger.debugFormat("GameBoxFragment onCreate getArguments %s", bundle);
                if (bundle != null) {
                    // Without the action key in the arguments, the default OAUTH action string is
                    // used.
                    String action = bundle.getString("LoginRelayFragment.KEY_ACTION_OAUTH", "com.m4399.gamecenter.action.OAUTH");
                    GameBoxOauth.startGameBoxIntent(this, action);
                } else {
                    Logger.debug("GameBoxFragment onCreate getArguments is null");
                }
            } else {
                // Reinitialising needs a context; if the fragment has none, it only logs, and it
                // neither reports a result nor closes.
                if (getContext() != null) {
                    SdkContext.Options options = new SdkContext.Options(getContext().getApplicationContext());
                    options.appId = operateConfig == null ? null : operateConfig.getGameKey();
                    options.sdkName = OperateSdk.moduleName;
                    options.sdkPlatform = ResourceUtils.getString(ResourceIds.m4399_ope_init_prompt_sdk_name);
                    options.sdkVersion = OperateSdk.getSdkVersion();
                    options.sdkBuildType = "release";
                    options.authority = "operate";
                    options.theme = android.R.style.Theme_Black_NoTitleBar_Fullscreen;
                    options.enterAnim = AnimRes.m4399_ope_support_slide_in_right;
                    options.exitAnim = AnimRes.m4399_ope_support_slide_out_left;
                    options.cacheSize = AnimRes.m4399_ope_support_slide_in_left;
                    options.retryCount = AnimRes.m4399_ope_support_slide_out_right;
                    options.windowAnimations = StyleIds.m4399_Anim_Slide;
                    // skipInit follows the config's notch-compat flag and is false when there is
                    // no config.
                    options.skipInit = operateConfig != null && operateConfig.isCompatNotch();
                    options.uploadCrash = true;
                    SdkContext.init(options);
                    ActivityHelper.showToastRes(ResourceIds.m4399_error_broken_state);
                    // The login listener gets failure code 5 with the broken-state message, and
                    // then the activity closes.
                    AccountManager.getInstance().notifyResult(new Result<Void>(5, ResourceIds.m4399_error_broken_state, false));
                    closeActivity();
                } else {
                    Logger.debug("GameBoxFragment onCreate getContext is null");
                }
            }
        } catch (Exception e) {
            Logger.debugFormat("GameBoxFragment onCreate exception %s", e);
            e.printStackTrace();
        }
    }
}
