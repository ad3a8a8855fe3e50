/*
 * Main demo screen built through a data binding. Creating its view initializes AppLaunchTracker
 * with the flavor config, attaches a context menu to the ad button and binds an
 * AccountDemoController to the root. Picking a menu entry strips its title to ASCII letters and
 * digits and passes that result to EaDemoActions.openPage. Back handling pops the fragment back
 * stack first and asks PaySdk to exit only when nothing was popped.
 */
package cn.m4399.operate.demo.flavor;

import android.support.v4.app.FragmentActivity;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import app.binding2.EaDemoBinding;
import app.gamebox.ActionLauncher;
import app.launch.AppLaunchTracker;
import app.listener.ContextMenuCreator;
import app.listener.FragmentCallback;
import app.listener.ItemClickListener;
import app.protocol.EaDemoActions;
import app.res.OperateConfig;
import app.res.PaySdk;
import cn.m4399.operate.demo.R;
import cn.m4399.operate.demo.menu.DemoSettings;
import cn.m4399.operate.demo.support.AbsDemoFragment;
import demo.ui.AccountDemoController;

public class EaDemoFragment extends AbsDemoFragment {
    private EaDemoBinding binding;

    /**
     * Each title is a label, a colon and a code. Because onContextItemSelected keeps only ASCII
     * letters and digits, the non-ASCII labels and the colon drop out, leaving the code.
     */
    private final String[] menuItems = new String[]{
            "活动详情页:51VNTysMcAfGwwLFCA8",
            "礼包详情页:51AqhHrPTeHrKVzdGcb",
            "游戏圈:51nfesTWNwVSYhXfxd1",
            "游戏详情页:51nnEXdiUzpcsmbdgH2",
            "游戏盒首页:51pGGDxXSkqMrWMlNOb"
    };

    /**
     * Adds every title in array order as a plain item without an id, so the selection handler can
     * tell items apart only by title.
     */
    public static void addMenuItems(EaDemoFragment fragment, ContextMenu menu) {
        for (String item : fragment.menuItems) {
            menu.add(item);
        }
    }

    @Override
    public final View createContentView(LayoutInflater inflater) {
        binding = EaDemoBinding.inflate(inflater);
        binding.setFragment(this);
        binding.setClickHandler(this);
        // launchSdk runs on every view creation, after the binding has its fragment and handler,
        // so re-creating the view initializes the tracker again.
        launchSdk();

        View adButton = binding.getRoot().findViewById(R.id.btn_ad);
        // Context menus open on long press, so the button must be long-clickable for the creator
        // set below to be asked for a menu.
        adButton.setLongClickable(true);
        adButton.setFocusable(true);
        adButton.setOnCreateContextMenuListener(new ContextMenuCreator(this));
        new AccountDemoController(requireActivity(), binding.getRoot()).bindViews();
        return binding.getRoot();
    }

    @Override
    public final boolean canGoBack() {
        // popBackStackImmediate returns false when there is nothing to pop, as on this root
        // screen, and only then is the exit requested. Returning true reports the back press as
        // handled either way.
        if (!requireFragmentManager().popBackStackImmediate()) {
            PaySdk.getInstance().requestExit(requireActivity(), new FragmentCallback(this));
        }
        return true;
    }

    private void launchSdk() {
        FragmentActivity activity = requireActivity();

        OperateConfig.Builder builder = new OperateConfig.Builder(activity);
        builder.setGameKey((String) FlavorConfig.GAME_KEY);
        builder.setDebugEnabled(DemoSettings.isDebugFlag());
        builder.setCompatNotch(DemoSettings.isCompatNotch());
        builder.setOrientation(DemoSettings.getScreenOrientation());
        OperateConfig config = new OperateConfig(builder);

        // The ShowToastCallback shows a launch-finished toast on this activity when the tracker
        // reports that it is done.
        AppLaunchTracker.getInstance().init(activity, config, new ShowToastCallback(activity));
    }

    /**
     * Joins the result of ActionLauncher.runPendingAction and the channel name with a comma and a
     * space, and shows the result as a toast.
     */
    public static void showLogLine(EaDemoFragment fragment, String action, String channelName) {
        String message = ActionLauncher.runPendingAction(action) + ", " + channelName;
        fragment.showToast(message);
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        // The regex removes everything outside ASCII letters and digits, so a title such as
        // "Page:51ab" becomes "Page51ab".
        String action = String.valueOf(item.getTitle()).replaceAll("[^a-zA-Z0-9]", "");
        EaDemoActions.openPage(action, new ItemClickListener(this, action));
        return true;
    }

    public static final int mode = 0;
}
