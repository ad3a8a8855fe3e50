/*
 * Builds a demo screen that shows a fixed pay description. While building that view, it configures
 * the SDK from the saved demo settings and the flavor's game key, then starts PayLauncher with a
 * ModeListener created with 0.
 */
package cn.m4399.operate.demo.flavor;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.listener.ModeListener;
import app.res.OperateConfig;
import app.res.PayLauncher;
import cn.m4399.operate.demo.R;
import cn.m4399.operate.demo.menu.DemoSettings;
import cn.m4399.operate.demo.support.AbsDemoFragment;

public class AdDemoFragment extends AbsDemoFragment {
    public static final int mode = 0;

    @SuppressLint("InflateParams")
    @Override
    public final View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.m4399_demo_pay_demo, null);

        ((TextView) view.findViewById(R.id.description)).setText(R.string.m4399_demo_generic_pay_desc);

        // The builder reads the debug flag and orientation when the view is created, so settings
        // changed later apply only when the view is created again.
        OperateConfig.Builder builder = new OperateConfig.Builder(requireContext());
        builder.setDebugEnabled(DemoSettings.isDebugFlag());
        builder.setOrientation(DemoSettings.getScreenOrientation());
        builder.setGameKey((String) FlavorConfig.GAME_KEY);
        OperateConfig config = new OperateConfig(builder);

        // The launch runs on every createContentView call. The listener gets mode 0, while
        // SingleDemoFragment passes 1.
        PayLauncher.start(requireActivity(), config, new ModeListener(0));

        return view;
    }
}
