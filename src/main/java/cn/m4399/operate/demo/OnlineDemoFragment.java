/*
 * Drives the online SDK demo screen. The binding gets this fragment as handler; its action methods
 * call SdkApi with an OnlineDemoCallback carrying a number per action. The static helpers turn
 * callback results into toasts and formatted messages. createContentView inflates the binding and
 * starts SDK init, and InitCallback then starts the pay flow through the sdk field. Recharge and
 * status refresh are each throttled to one call per two seconds through static timestamps. Dialogs
 * build their forms here and hand the commit step to listener classes, passing submitFormData's
 * parameters and a level index.
 */
package cn.m4399.operate.demo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ScrollView;

import app.gamebox.ActionLauncher;
import api.SdkApi;
import app.binding2.OnlineDemoBinding;
import demo.ui.ActivityUtils;
import demo.ui.SettingsPanel;
import app.res.OperateConfig;
import app.res.PaySdk;
import app.res.UserInfo;
import app.operate.ResourceUtils;
import app.operate.ActivityHelper;

import cn.m4399.operate.demo.flavor.EaApiDemoFragment;
import cn.m4399.operate.demo.menu.DemoSettings;
import cn.m4399.operate.demo.service.GameServiceActivity;
import cn.m4399.operate.demo.service.achivement.AchievementFragment;
import cn.m4399.operate.demo.service.chart.ChartFragment;
import cn.m4399.operate.demo.service.friendship.FriendshipFragment;
import cn.m4399.operate.demo.support.AbsDemoFragment;
import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.app.AbsFragment;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OnlineDemoFragment extends AbsDemoFragment {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Seven level labels; selectLevel and the level grid both index into this array, so valid
     * indices are 0 to 6.
     */
    private static final String[] levelNames = new String[]{"1", "2", "3", "4", "5", "6", "7",};
    /**
     * Each string becomes one context menu item; the chosen item's title is passed unchanged to
     * SdkApi.runCommand.
     */
    private final String[] tagOptions = new String[]{
            "62tLZlagkEsOEOoMxj7", "62uCIYYCyTHVEtGNUP5", "62WOASeebMZCuoPJyy2",
            "62WWbJHBXPjhcQszYOb", "62dfOqkideJCnUuOhdd",
    };
    /**
     * Package-private so InitCallback can start the pay flow on it; assigned in init and again in
     * initSdk.
     */
    PaySdk sdk;
    private DemoHolder dialogHelper;
    private OnlineDemoBinding binding;
    /**
     * Static, so the two-second throttles are shared by all instances and outlast any one
     * fragment.
     */
    private static long lastActionTime = 0;
    private static long lastRefreshTime = 0;

    @Override
    protected void init() {
        sdk = PaySdk.getInstance();
        dialogHelper = new DemoHolder();
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        binding = OnlineDemoBinding.inflate(requireActivity().getLayoutInflater());
        binding.setFragment(this);
        binding.setHandler(this);
        // SDK init runs each time the content view is built, including after initContent swaps in
        // a new fragment.
        initSdk();

        // The context menu is attached to a child view, not to the root view.
        final View demo = binding.getRoot().findViewById(R.id.demo);
        // The demo view must be long-clickable for a long press to open the menu that
        // addContextOptions fills.
        demo.setLongClickable(true);
        demo.setFocusable(true);
        demo.setOnCreateContextMenuListener(new OnlineDemoContextMenuListener(this));

        return binding.getRoot();
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        // The menu title doubles as the command name, and the same tag goes into the callback so
        // the reply can be matched to it.
        final String tag = String.valueOf(item.getTitle());
        SdkApi.runCommand(tag, new DemoDataCallback(this, tag, 0));

        return true;
    }

    @Override
    public final boolean canGoBack() {
        // Always returns true, so MainActivity never runs its default back action while this
        // fragment is shown. It pops a pushed page such as the EA API demo if there is one, and
        // otherwise asks to exit.
        final FragmentManager fm = requireFragmentManager();
        if (!fm.popBackStackImmediate()) {
            // 不存在回退栈，走退出游戏流程
            onExitRequest();
        }

        return true;
    }

    public void openRecharge() {
        // Example: last recharge at 4000 ms and a tap at 5000 ms gives 1000 < 2000, so it is
        // ignored. The timestamp only moves when a call goes through, so ignored taps do not
        // extend the wait.
        if (SystemClock.elapsedRealtime() - lastActionTime < 2 * 1000) {
            return;
        }
        lastActionTime = SystemClock.elapsedRealtime();

        // Callback codes used here: 0 recharge, 1 exit, 2 login, 3 user center, 4 security, 5
        // switch account, 6 status.
        SdkApi.openRecharge(requireActivity(), new OnlineDemoCallback(this, 0));
    }

    public final void loginAccount() {
        SdkApi.login(requireActivity(), new OnlineDemoCallback(this, 2));
    }

    protected final void initSdk() {
        sdk = PaySdk.getInstance();
        // Debug flag, orientation and notch handling come from DemoSettings; the pop logo, window
        // position and excess options are set on every init.
        OperateConfig.Builder builder = new OperateConfig.Builder(requireContext());
        builder.setDebugEnabled(DemoSettings.isDebugFlag());
        // menuManager.key is cast to String; any other type throws ClassCastException.
        builder.setGameKey((String) menuManager.key);
        builder.setOrientation(DemoSettings.getScreenOrientation());
        builder.setPopLogoStyleLarge();
        builder.setPopWinPosition();
        builder.setSupportExcess();
        builder.setCompatNotch(DemoSettings.isCompatNotch());
        OperateConfig config = new OperateConfig(builder);
        FragmentActivity activity = requireActivity();
        // Init results arrive in InitCallback, which starts the pay flow only if this fragment is
        // still added.
        SdkApi.init(activity, config, new InitCallback(this, activity));
    }

    public final void closeSdk() {
        SdkApi.closeSdk();
    }

    public final void switchAccount() {
        SdkApi.switchAccount(requireActivity(), new OnlineDemoCallback(this, 5));
    }

    public final void openUserCenter() {
        SdkApi.openUserCenter(new OnlineDemoCallback(this, 3));
    }

    public final void refreshFloatState() {
        // The enabled text shows when PaySdk.isEnabled is true, the disabled text otherwise.
        showToastChoice(R.string.m4399ope_demo_service_enabled,
                R.string.m4399ope_demo_service_disabled,
                PaySdk.isEnabled());
    }

    public final void openSettings() {
        SdkApi.openSettings(requireActivity());
    }

    public final void logout() {
        SdkApi.logout(requireActivity());
    }

    public final void refreshStatus() {
        if (SystemClock.elapsedRealtime() - lastRefreshTime < 2 * 1000) {
            return;
        }
        lastRefreshTime = SystemClock.elapsedRealtime();

        SdkApi.queryStatus(requireActivity(), new OnlineDemoCallback(this, 6));
    }

    public final void onExitRequest() {
        SdkApi.requestExit(requireActivity(), new OnlineDemoCallback(this, 1));
    }

    public final void openAchievements() {
        startServicePage(AchievementFragment.class);
    }

    public final void openCharts() {
        startServicePage(ChartFragment.class);
    }

    public final void openFriendships() {
        startServicePage(FriendshipFragment.class);
    }

    private void startServicePage(Class<? extends AbsFragment> fragCls) {
        // Service pages open only while the SDK reports itself enabled; otherwise only a toast is
        // shown.
        if (!PaySdk.getInstance().isEnabled()) {
            ActivityHelper.showToastText(ResourceUtils.getString(R.string.m4399ope_demo_service_disabled));
            return;
        }

        AbsActivity
                .launcher(getActivity(), GameServiceActivity.class)
                .setEntryFragment(fragCls)
                .launch();
    }

    public final void openEaApiDemo() {
        EaApiDemoFragment fragment = new EaApiDemoFragment();
        // Added to the back stack so canGoBack pops it instead of asking to exit;
        // commitAllowingStateLoss lets the commit go ahead after state was saved.
        requireFragmentManager()
                .beginTransaction()
                .replace(R.id.demo_content, fragment)
                .addToBackStack(fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    public final void openSecurityCenter() {
        SdkApi.openSecurity(getMainActivity(), new OnlineDemoCallback(this, 4));
    }

    public final void showSdkVersion() {
        showToast(SdkApi.getSdkVersion().toString());
    }

    public static void selectLevel(OnlineDemoFragment fragment, int index) {
        // The index must be 0 to 6 or an ArrayIndexOutOfBoundsException is thrown; example: index
        // 2 sets server "3".
        String lv = levelNames[index];
        PaySdk.getInstance().setServer(lv);
        fragment.showToast(fragment.getString(R.string.m4399ope_demo_set_level_checked_hint, lv));
    }

    public static void showUserMessage(
            OnlineDemoFragment fragment, String message, String errorMsg) {
        // The message passes through ActionLauncher.runPendingAction, and that result is joined to
        // errorMsg with ", ".
        fragment.showToast(ActionLauncher.runPendingAction(message) + ", " + errorMsg);
    }

    public static void showOptionalTip(OnlineDemoFragment fragment, int resultCode) {
        // Only result code 0 shows the tip; any other code is ignored silently.
        if (resultCode != 0) {
            return;
        }

        fragment.showFormatted(R.string.m4399ope_demo_optional_action_tip);
    }

    public static void showRetryDialog(OnlineDemoFragment fragment,
                                       boolean success, int resultCode, UserInfo data) {
        // The label is the succeeded or failed hint, then formatted with the result code and user
        // data; showResultDialog builds the same message.
        final String action = fragment.getString(
                success ? R.string.m4399ope_hint_succeeded : R.string.m4399ope_hint_failed);
        fragment.showFormatted(R.string.m4399ope_demo_s_result, action, resultCode, data);
    }

    public static void showResultDialog(OnlineDemoFragment fragment,
                                        boolean isLogin, int resultCode, UserInfo data) {
        final String action = fragment.getString(
                isLogin ? R.string.m4399ope_hint_succeeded : R.string.m4399ope_hint_failed);
        fragment.showFormatted(R.string.m4399ope_demo_s_result, action, resultCode, data);
    }

    public static void showErrorInfo(OnlineDemoFragment fragment, int errorCode,
                                     String errorMessage) {
        fragment.showFormatted(R.string.m4399ope_demo_login_error, errorCode, errorMessage);
    }

    public static void showAccountTip(OnlineDemoFragment fragment, boolean success) {
        // The message names the commit or cancel label; on commit the app then exits through
        // ActivityUtils.exitApp.
        fragment.showFormatted(R.string.m4399ope_demo_sdk_should_take_over,
                fragment.getString(success
                        ? R.string.m4399ope_label_commit
                        : R.string.m4399ope_label_cancel));
        if (success) {
            ActivityUtils.exitApp(fragment.getActivity());
        }
    }

    public final void showShareMenu(View view) {
        new UpdateDialogHelper().begin(requireActivity(), view);
    }

    public final void showCustomDataDialog() {
        // Four fixed sample fields; submitFormData adds four more from the dialog before sending.
        Map<String, String> data = new HashMap<>();
        data.put("g_uid", "被举报人uid测试");
        data.put("g_tid", "聊天频道ID测试");
        data.put("g_sid", "服务器ID测试");
        data.put("g_rid", "角色ID测试");

        final View contentView = getLayoutInflater().inflate(
                R.layout.dialog_demo_action_layout, null);
        final EditText contentEdit = contentView.findViewById(R.id.rp_content);
        // Puts the cursor after any text the layout already holds.
        contentEdit.setSelection(contentEdit.getText().length());

        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.m4399ope_demo_input_report_data_hint)
                .setView(contentView)
                .setNegativeButton(R.string.m4399ope_label_cancel, new DismissClickListener(4))
                .setPositiveButton(R.string.m4399ope_label_commit,
                        new OnlineDemoInputListener(this, contentView, data, contentEdit))
                .create().show();
    }

    public static void submitFormData(OnlineDemoFragment fragment, View contentView, Map<String,
            String> data, EditText contentEdit, DialogInterface dialog) {
        EditText roleEdit = (EditText) contentView.findViewById(R.id.rp_role);
        EditText gameNameEdit = (EditText) contentView.findViewById(R.id.rp_game_name);
        EditText companyEdit = (EditText) contentView.findViewById(R.id.rp_company_name);

        // Empty fields are stored as null values rather than empty strings, which HashMap allows.
        data.put("g_content", TextUtils.isEmpty(contentEdit.getText()) ? null :
                contentEdit.getText().toString());
        data.put("g_role", TextUtils.isEmpty(roleEdit.getText()) ? null :
                roleEdit.getText().toString());
        data.put("g_gname", TextUtils.isEmpty(gameNameEdit.getText()) ? null :
                gameNameEdit.getText().toString());
        data.put("g_cname", TextUtils.isEmpty(companyEdit.getText()) ? null :
                companyEdit.getText().toString());

        SdkApi.submitData(fragment.requireActivity(), data);

        // The dialog is dismissed only after the data has been handed to SdkApi.submitData.
        dialog.dismiss();
    }

    public final void toggleOrientation() {
        final MainActivity activity = getMainActivity();
        if (activity == null) {
            return;
        }

        // Example: portrait or sensor portrait switches to landscape; anything else, including
        // landscape and unspecified, switches to portrait.
        switch (activity.getRequestedOrientation()) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            default:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
        // Recreate UI
        activity.initContent();
    }

    public final void showLevelDialog() {
        final GridView gridView = (GridView) getLayoutInflater().inflate(R.layout.dialog_level_layout,
                null);
        // Grid positions match levelNames indices, so a click position can be used directly as a
        // level index.
        gridView.setAdapter(new ArrayAdapter<>(requireActivity(), R.layout.single_item_layout,
                levelNames));
        gridView.setOnItemClickListener(new DemoItemClickListener(this, 0));

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.m4399ope_demo_toggle_game_server)
                .setView(gridView)
                .setPositiveButton(R.string.m4399ope_label_close,
                        new DismissClickListener(5))
                .create()
                .show();
    }

    public final void showReportDialog() {
        final DemoHolder holder = dialogHelper;
        final MainActivity activity = getMainActivity();
        final PaySdk paySdk = PaySdk.getInstance();
        final ScrollView contentView = (ScrollView) activity.getLayoutInflater().inflate(
                R.layout.dialog_report_layout, null);
        final SettingsPanel form = new SettingsPanel(contentView);
        final String content = activity.getString(R.string.m4399ope_demo_report_default_content);
        // Fills the report form: the number field, then the text field with the default content
        // string.
        form.bindNumberInput();
        form.bindTextInput(content);
        // Default form state: pay surplus unchecked, customized product checked.
        form.bindCheckBox(R.id.switch_should_pay_suplus, false);
        form.bindCheckBox(R.id.switch_use_customized_product, true);
        final EditText inputEdit = (EditText) contentView.findViewById(R.id.input_text);
        // Cursor goes to the end of the prefilled report text.
        inputEdit.setSelection(inputEdit.getText().length());

        new AlertDialog.Builder(activity)
                .setTitle(R.string.m4399ope_demo_report_title)
                .setView(contentView)
                .setNegativeButton(R.string.m4399ope_label_cancel, new DismissClickListener(6))
                .setPositiveButton(R.string.m4399ope_label_commit,
                        new PurchaseClickListener(holder, form, content, paySdk, activity))
                .show();
    }

    /**
     * Same rule as showOptionalTip: only result code 0 shows the tip.
     */
    public static void showEmptyTip(OnlineDemoFragment fragment, int resultCode) {
        if (resultCode != 0) {
            return;
        }

        fragment.showFormatted(R.string.m4399ope_demo_optional_action_tip);
    }

    public static void showCodeMessage(OnlineDemoFragment fragment, int error, String msg) {
        fragment.showToast(fragment.getString(R.string.m4399ope_demo_login_error, error, msg));
    }

    public static void showNamedCode(OnlineDemoFragment fragment, int error, String msg) {
        // Example: error 3 with msg "timeout" gives the exception label, a full-width colon, then
        // "timeout(3)"; digits follow the default locale.
        fragment.showToast(String.format(Locale.getDefault(), "%s：%s(%d)",
                fragment.getString(R.string.m4399ope_demo_sdk_exception), msg, error));
    }

    public static void addContextOptions(OnlineDemoFragment fragment, ContextMenu menu) {
        // One item per tag option, in array order.
        for (String option : fragment.tagOptions) {
            menu.add(option);
        }
    }

    static void showGameStatus(OnlineDemoFragment fragment, Object[] args) {
        // The array is passed as the varargs list, so its elements fill the format arguments in
        // order.
        fragment.showFormatted(R.string.m4399ope_demo_game_status, args);
    }

    static void showFloatState(OnlineDemoFragment fragment, boolean visible) {
        // true selects the visibility hint, false the invisible text.
        fragment.showToastChoice(R.string.m4399ope_demo_float_visibility_hint,
                R.string.m4399ope_demo_float_invisible, visible);
    }
}
