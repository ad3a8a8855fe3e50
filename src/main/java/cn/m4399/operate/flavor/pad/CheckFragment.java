/*
 * Drives a three-step pad check page (network connected, game box installed, game purchased) and
 * re-evaluates it on every resume and on connectivity or package broadcasts. Each step is a row of
 * the static flowItems table holding step number, title string id, action text id and status.
 * refreshStatus and onActivityResult edit rows, and updateItem renders one row through bindItem.
 * Setting the purchase row to an in-progress status makes updateItem launch the game center's
 * paid-check activity once, and its result then marks the row. A purchased result schedules
 * PaidCheckRunnable, which starts play-time reporting and plays the collapse animation that
 * reports success and closes the page. initViews creates flowItems and the row views, so
 * refreshStatus needs it to have run first.
 */
package cn.m4399.operate.flavor.pad;

import util.StringUtils;

import app.operate.AppChecks;
import app.operate.AppHelper;
import app.operate.Result;
import app.operate.ResourceUtils;
import app.operate.SdkContext;
import app.cutout.CutoutHelper;
import app.res.AnimRes;
import app.res.ColorRes;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.PaySdk;
import app.res.ResourceIds;
import app.gamebox.ActionLauncher;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.app.AbsFragment;

public class CheckFragment extends AbsFragment {

    /**
     * Rows are indexed by step minus one as {step number, title string id, action text id or 0 for
     * the layout default, status}. The table is static so the click listeners can read it through
     * the class. Status -1 is initial, 0 is passed, 3 is error, and any other value means in
     * progress.
     */
    static int[][] flowItems;
    /**
     * True from launching the paid-check activity until any onActivityResult arrives, so repeated
     * in-progress updates do not start the check twice.
     */
    private boolean checkPending;
    /**
     * Last code returned by the paid-check activity, or -1 while there is none.
     * ItemActionClickListener reads it to pick its action, and refreshStatus reads it to decide
     * whether to start a check.
     */
    int resultCode = -1;
    private NetworkStateReceiver receiver;

    @Override
    protected int getLayoutId() {
        return LayoutIds.m4399_pad_flow_fragment;
    }

    @Override
    protected void initViews() {

        RelativeLayout verifyLayout = (RelativeLayout) findView(IdRes.m4399_pad_verify_layout);
        // The panel is 304dp wide when portrait is requested or the screen is narrow, and 404dp
        // otherwise; the width is left unchanged if the activity is gone.
        RelativeLayout.LayoutParams lyParams = (RelativeLayout.LayoutParams) verifyLayout.getLayoutParams();
        if (AppChecks.isActivityAlive(getActivity())) {
            int width = getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    || StringUtils.isNarrowScreen()
                    ? ResourceUtils.dpToPx(304) : ResourceUtils.dpToPx(404);
            lyParams.width = width;
        }
        verifyLayout.setLayoutParams(lyParams);

        flowItems = new int[][]{
                {1, ResourceIds.m4399_pad_connect_network, 0, -1},
                {2, ResourceIds.m4399_pad_install_game_box, 0, -1},
                {3, ResourceIds.m4399_pad_purchased, 0, -1},
        };

        // Rows must be added in step order, because addItem and bindItem find a row's view at
        // child index step minus one.
        addItem(flowItems[0], new WifiSettingsClickListener(this));
        addItem(flowItems[1], new GameBoxClickListener(this));
        addItem(flowItems[2], new ItemActionClickListener(this));

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Package broadcasts carry a package: uri, so they need a filter with that scheme.
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        // One receiver instance is registered under both filters; the single unregisterReceiver
        // call in onDestroy removes both registrations.
        if (AppChecks.isActivityAlive(getActivity())) {
            receiver = new NetworkStateReceiver(this);
            getActivity().registerReceiver(receiver, filter);
            getActivity().registerReceiver(receiver, packageFilter);
        }
    }

    /**
     * Inflates one row into the item list, fills it from the table row and wires its action text
     * to the given listener.
     */
    private void addItem(int[] listItem, final View.OnClickListener onClickListener) {
        LinearLayout linearLayout = (LinearLayout) findView(IdRes.m4399_pad_id_ll_item);
        //生成1个item
        View view = SdkContext.inflateLayout(LayoutIds.m4399_pad_flow_item);
        linearLayout.addView(view);

        View flowItem = bindItem(linearLayout, listItem);
        flowItem.findViewById(IdRes.m4399_pad_tv_set_action).setOnClickListener(onClickListener);

        //最后一条item不显示最前面的线条
        int number = listItem[0];
        // Step 3 is the third child appended, so getChildAt(2) is the row just added here.
        if (number == 3) {
            View neighborLine = linearLayout.getChildAt(number - 1).findViewById(IdRes.m4399_ope_id_view_line);
            neighborLine.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the row view at child index item[0] - 1 and writes the step number, title and action
     * text; the title is capped at 126dp when narrow or portrait and at 172dp otherwise. An action
     * id of 0 leaves the existing text in place, and the line view stays hidden only in the
     * initial status -1.
     */
    private View bindItem(LinearLayout container, int[] item) {
        View flowItem = container.getChildAt(item[0] - 1);

        TextView tvStep = (TextView) flowItem.findViewById(IdRes.m4399_pad_tv_step);
        tvStep.setText(String.valueOf(item[0]));

        TextView tvTitle = (TextView) flowItem.findViewById(IdRes.m4399_pad_tv_title);

        int maxWidth;
        if (StringUtils.isNarrowScreen() || getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            maxWidth = 126;
        } else {
            maxWidth = 172;
        }
        tvTitle.setMaxWidth(ResourceUtils.dpToPx(maxWidth));
        tvTitle.setText(item[1]);

        TextView tvAction = (TextView) flowItem.findViewById(IdRes.m4399_pad_tv_set_action);
        int textId = item[2];
        if (textId != 0) {
            tvAction.setText(textId);
        }

        //初始状态隐藏线条
        if (item[3] == -1) {
            container.getChildAt(item[0] - 1).findViewById(IdRes.m4399_pad_line).setVisibility(View.GONE);
        } else {
            container.getChildAt(item[0] - 1).findViewById(IdRes.m4399_pad_line).setVisibility(View.VISIBLE);
        }
        return flowItem;
    }

    //根据item[3]更新条目颜色：初始 灰色，成功 主色，进行中 黑色，出错 红色
    final void updateItem(int[] item) {
        //-1 初始, 0 成功, 3 发生错误, 其他 进行中
        int stepBackground, title, action, progress, pass;
        // The chosen colors and visibilities are applied after bindItem rebinds the row. For
        // example, status 2 set by refreshStatus falls to the last branch: the title turns black,
        // the spinner shows, and the paid check launches if none is pending.
        if (item[3] == 3) {
            stepBackground = ColorRes.m4399_ope_color_ff5b45;
            title = ColorRes.m4399_ope_color_ff5b45;
            action = View.VISIBLE;
            progress = View.GONE;
            pass = View.GONE;
        } else if (item[3] == 0) {
            stepBackground = ColorRes.m4399_ope_color_primary;
            title = ColorRes.m4399_ope_color_primary;
            action = View.GONE;
            progress = View.GONE;
            pass = View.VISIBLE;
        } else if (item[3] == -1) {
            stepBackground = ColorRes.m4399_pad_color_white_dedede;
            title = ColorRes.m4399_pad_color_gray_40000000;
            action = View.GONE;
            progress = View.GONE;
            pass = View.VISIBLE;
        } else {
            stepBackground = ColorRes.m4399_pad_color_white_dedede;
            title = ColorRes.m4399_pad_color_black_de000000;
            action = View.GONE;
            progress = View.VISIBLE;
            pass = View.VISIBLE;
        }

        LinearLayout container = (LinearLayout) findView(IdRes.m4399_pad_id_ll_item);
        View flowItem = bindItem(container, item);

        // The step badge background is recolored in place, so the layout must give it a
        // GradientDrawable.
        GradientDrawable background = (GradientDrawable) flowItem.findViewById(IdRes.m4399_pad_tv_step).getBackground();
        background.setColor(getResources().getColor(stepBackground));

        TextView textView = (TextView) flowItem.findViewById(IdRes.m4399_pad_tv_title);
        textView.setTextColor(getResources().getColor(title));

        View tvAction = flowItem.findViewById(IdRes.m4399_pad_tv_set_action);
        tvAction.setVisibility(action);

        //结果绘制区域
        View drawable = flowItem.findViewById(IdRes.m4399_pad_progress);
        drawable.setVisibility(progress);
        //非初始状态才显示结果或开始检查
        if (item[3] != -1) {
            // A hidden spinner means status 0 or 3: the passed icon shows for 0 and hides for 3,
            // and any rotation left from an earlier in-progress state is stopped.
            if (progress == View.GONE) {
                View ivPassed = flowItem.findViewById(IdRes.m4399_pad_iv_ok);
                ivPassed.setVisibility(pass);
                drawable.clearAnimation();//清空上次未清理的动画
            } else {
                //检查进行中时不重复启动
                if (!checkPending) {
                    Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), AnimRes.m4399_ope_rotate_refresh);
                    drawable.startAnimation(operatingAnim);
                    // Builds an explicit intent to the game center's paid-check action, naming the
                    // game package saved by GamePaidChecker.
                    Intent intent = new Intent();
                    intent.setAction("com.m4399.gamecenter.action.CHECK_GAME_PAID");
                    intent.setPackage("com.m4399.gamecenter");
                    intent.putExtra("game_package", GamePaidChecker.gamePackage);
                    if (!PaySdk.getInstance().getConfig().isPortrait()
                            && ActionLauncher.compareVersion(AppHelper.loadGameVersionName(), "6.3.0.37") >= 0) {
                        intent.putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    // Request code 2 is the only code onActivityResult acts on.
                    startActivityForResult(intent, 2);
                    checkPending = true;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared for every request code, so a later in-progress update can start a new check.
        checkPending = false;
        if (requestCode != 2) {
            return;
        }
        // item is the same array as flowItems[2], so these defaults (failure title, retry action,
        // error status) stay unless a known code overwrites them; a missing intent shows them as
        // they are.
        int[] item = flowItems[2];
        item[1] = ResourceIds.m4399_pad_failure;
        item[2] = ResourceIds.m4399_pad_retry;
        item[3] = 3;
        if (data == null) {
            updateItem(item);
            return;
        }
        // A missing result extra reads as 0, which falls through to the failure and retry defaults
        // with error status.
        int code = data.getIntExtra("result", 0);
        this.resultCode = code;
        // Code 3 means purchased: the row turns passed, and after 500 ms PaidCheckRunnable starts
        // reporting with the returned URL and uid and plays the verify animation.
        if (code == 3) {
            String reportUrl = data.getStringExtra("report_url");
            String uid = data.getStringExtra("uid");
            PlayTimeReporter reporter = new PlayTimeReporter();
            reporter.setReportUrl(reportUrl);
            reporter.setUid(uid);
            flowItems[2][1] = ResourceIds.m4399_pad_purchased_this_game;
            flowItems[2][3] = 0;
            updateItem(flowItems[2]);
            findView(IdRes.m4399_pad_verify_layout).postDelayed(new PaidCheckRunnable(this, reporter), 500L);
            return;
        }
        // Codes 1 and 2 change the text to a login or purchase prompt, matching what
        // ItemActionClickListener does for those codes. For example, code 2 gives a red
        // not-purchased row whose action opens the game detail page.
        if (code == 1) {
            flowItems[2][1] = ResourceIds.m4399_pad_un_login;
            flowItems[2][2] = ResourceIds.m4399_pad_login_now;
        } else if (code == 2) {
            flowItems[2][1] = ResourceIds.m4399_pad_un_purchase;
            flowItems[2][2] = ResourceIds.m4399_pad_purchase_now;
        }
        flowItems[2][3] = 3;
        updateItem(flowItems[2]);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!TextUtils.isEmpty(AppHelper.loadGameVersionName())
                && ActionLauncher.compareVersion(AppHelper.loadGameVersionName(), "6.3.0.37") < 0) {
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            CutoutHelper.applyToFullscreen(getActivity());
        }
    }

    @Override
    public boolean onBackIntercepted() {
        // Back exits the whole process instead of closing the page, and returning true consumes
        // the event.
        AppHelper.exitProcess(OperateSdk.getInstance().getCurrentActivity());
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field keeps a second onDestroy from unregistering again.
        if (receiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the code makes the next onResume start a fresh check. When returning from the
        // paid-check activity, onActivityResult runs before onResume and sets the code again, so
        // that check is not repeated.
        resultCode = -1;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshStatus();
    }

    final void playVerifyAnimation() {
        // Shrinks the verify panel from its measured height to 74dp over 500 ms through
        // HeightUpdateListener.
        final RelativeLayout verifyLayout = (RelativeLayout) findView(IdRes.m4399_pad_verify_layout);
        int srcHeight = verifyLayout.getMeasuredHeight();
        // A detached fragment has no resources, so a fixed density is used instead. For example, a
        // density of 2.0 gives (int)(148 + 0.5) = 148 px.
        float density = isAdded() ? getResources().getDisplayMetrics().density : 2.162162f;
        int destHeight = (int) ((74f * density) + 0.5f);
        ValueAnimator animator = ValueAnimator.ofInt(srcHeight, destHeight);
        animator.setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                setViewInvisible(IdRes.m4399_pad_verify_container, false);
                setViewInvisible(IdRes.m4399_pad_success, true);
                setViewInvisible(IdRes.m4399_pad_tv_verify_pass_tip, true);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // 800 ms after the collapse ends, success goes to the callback stored by
                // GamePaidChecker.checkPaid and the page closes.
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        GamePaidChecker.callback.onResult(Result.SUCCESS);
                        closeActivity();
                    }
                };
                verifyLayout.postDelayed(run, 800);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.addUpdateListener(new HeightUpdateListener(verifyLayout));
        animator.start();
    }

    final void refreshStatus() {
        // Without network only step 1 changes, to error; steps 2 and 3 keep their last state.
        if (!AppChecks.isNetworkAvailable()) {
            flowItems[0][1] = ResourceIds.m4399_pad_un_connect_network;
            flowItems[0][3] = 3;
            updateItem(flowItems[0]);
        } else {
            flowItems[0][1] = ResourceIds.m4399_pad_connected_network;
            flowItems[0][3] = 0;
            updateItem(flowItems[0]);
            String gameVersion = AppHelper.loadGameVersionName();
            // The game box counts as installed when the version is nonempty and at least 3.8.1.
            if (!TextUtils.isEmpty(gameVersion)
                    && ActionLauncher.compareVersion(gameVersion, "3.8.1") >= 0) {
                flowItems[1][1] = ResourceIds.m4399_pad_installed_game_box;
                flowItems[1][3] = 0;
                updateItem(flowItems[1]);
                //尚无检查结果时开始检查购买状态
                if (resultCode == -1) {
                    int progress = 2;
                    flowItems[2][3] = progress;
                    updateItem(flowItems[2]);
                }
            } else {
                // An empty version means not installed, with an install prompt. A lower version
                // such as 3.7.0 gives an upgrade prompt, and GameBoxClickListener reads that
                // action id to request an update download.
                int message = TextUtils.isEmpty(gameVersion) ? ResourceIds.m4399_pad_not_installed_game_box
                        : ResourceIds.m4399_pad_game_box_version_is_lower;
                flowItems[1][1] = message;
                int resId = TextUtils.isEmpty(gameVersion) ? ResourceIds.m4399_pad_install_now
                        : ResourceIds.m4399_pad_upgrade_now;
                flowItems[1][2] = resId;
                int progress = 3;
                flowItems[1][3] = progress;
                updateItem(flowItems[1]);
                // With step 2 failing, the purchase row goes back to its initial title and status
                // -1, which hides its line and starts no check.
                message = ResourceIds.m4399_pad_purchased;
                flowItems[2][1] = message;
                progress = -1;
                flowItems[2][3] = progress;
                updateItem(flowItems[2]);
            }
        }
    }

}
