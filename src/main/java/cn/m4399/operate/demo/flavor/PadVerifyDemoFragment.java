/*
 * Demo screen that shows the pad pay description. When its view is created, it starts
 * PadPayLauncher with a config built from the saved key, orientation and notch setting, and
 * results come back through a FragmentCallback on this fragment.
 */
package cn.m4399.operate.demo.flavor;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.listener.FragmentCallback;
import app.res.OperateConfig;
import app.res.PadPayLauncher;
import cn.m4399.operate.demo.R;
import cn.m4399.operate.demo.menu.DemoSettings;
import cn.m4399.operate.demo.support.AbsDemoFragment;

public class PadVerifyDemoFragment extends AbsDemoFragment {

    @SuppressLint("InflateParams")
    @Override
    public final View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.m4399_demo_pay_demo, null);
        ((TextView) view.findViewById(R.id.description)).setText(R.string.m4399_demo_pay_demo_desc_pad);

        OperateConfig.Builder builder = new OperateConfig.Builder(requireActivity());
        // This screen takes its key from DemoSettings instead of FlavorConfig.GAME_KEY, and sets
        // no debug flag.
        builder.setGameKey(DemoSettings.getSavedKey());
        builder.setOrientation(DemoSettings.getScreenOrientation());
        builder.setCompatNotch(DemoSettings.isCompatNotch());
        OperateConfig config = new OperateConfig(builder);

        PadPayLauncher.start(requireActivity(), config, new FragmentCallback(this));
        return view;
    }

    /**
     * Static helper that shows the extra verification notice as a toast on the given fragment.
     */
    public static void showVerifyNotice(PadVerifyDemoFragment fragment) {
        fragment.showToast(fragment.getString(R.string.m4399_demo_pay_extra_verify_notice));
    }
}
