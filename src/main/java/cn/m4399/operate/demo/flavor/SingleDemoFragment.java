/*
 * Demo screen that configures the SDK with excess payment enabled when its view is created, starts
 * AuthLauncher, then registers a SettingsCallback as the RechargeManager state listener. Its
 * public methods open the payment settings dialog, the failure log and the upgrade check. Each one
 * delegates to a helper made in init.
 */
package cn.m4399.operate.demo.flavor;

import android.view.LayoutInflater;
import android.view.View;

import app.binding2.SingleDemoBinding;
import app.listener.ModeListener;
import app.recharge.RechargeManager;
import app.res.AuthLauncher;
import app.res.OperateConfig;
import cn.m4399.operate.demo.menu.DemoSettings;
import cn.m4399.operate.demo.support.AbsDemoFragment;

public class SingleDemoFragment extends AbsDemoFragment {
    public static final int mode = 0;
    private SettingsDialogs settingsDialogs;
    private UpgradeDialogs upgradeDialogs;

    @Override
    protected final void init() {
        // The callback created in createContentView wraps settingsDialogs, so this field must
        // already be set when the view is built.
        settingsDialogs = new SettingsDialogs(getMainActivity());
        upgradeDialogs = new UpgradeDialogs();
    }

    @Override
    public final View createContentView(LayoutInflater inflater) {
        SingleDemoBinding binding = SingleDemoBinding.inflate(inflater);
        binding.setFragment(this);

        OperateConfig.Builder builder = new OperateConfig.Builder(requireContext());
        builder.setDebugEnabled(DemoSettings.isDebugFlag());
        builder.setGameKey((String) FlavorConfig.GAME_KEY);
        builder.setOrientation(DemoSettings.getScreenOrientation());
        // Unlike the other demo screens, this config turns on excess payment support.
        builder.setSupportExcess();
        builder.setCompatNotch(DemoSettings.isCompatNotch());
        OperateConfig config = new OperateConfig(builder);

        // This screen passes mode 1 to its ModeListener, while AdDemoFragment passes 0.
        AuthLauncher.start(requireActivity(), config, new ModeListener(1));

        SettingsCallback callback = new SettingsCallback(settingsDialogs);
        // The recharge state listener wraps the same settings helper that the dialogs use, so its
        // reports reach that helper's activity and log list.
        RechargeManager.getInstance().setStateListener(callback);

        return binding.getRoot();
    }

    public void showSettingsDialog() {
        settingsDialogs.showInputDialog();
    }

    public void showLogList() {
        settingsDialogs.showLogList();
    }

    public void onUpdateClick(View v) {
        // getActivity is handed on as the activity that checkUpgrade stores for every later
        // upgrade dialog.
        upgradeDialogs.checkUpgrade(getActivity(), v);
    }
}
