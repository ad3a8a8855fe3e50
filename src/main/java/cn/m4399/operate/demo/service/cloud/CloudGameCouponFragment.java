/*
 * Shows a cloud-game coupon demo page. Its view comes from a data-binding layout that is tied to
 * this fragment and its actions. Recharge starts through SdkActions with a MainActivityCallback. A
 * static helper passes the coupon description, with its arguments, to showFormatted.
 */
package cn.m4399.operate.demo.service.cloud;

import app.res.PaySdk;
import app.res.UserInfo;
import protocol.SdkActions;
import app.binding2.CouponBinding;

import android.view.LayoutInflater;
import android.view.View;

import cn.m4399.operate.demo.OnlineDemoFragment;
import cn.m4399.operate.demo.MainActivityCallback;

public class CloudGameCouponFragment extends OnlineDemoFragment {

    private PaySdk mSessionProvider;

    public static void showCouponTip(CloudGameCouponFragment fragment, boolean online, int progress, UserInfo user) {
        // Fills the description format with the online or offline tip string, chosen by the flag,
        // followed by the progress and user values.
        fragment.showFormatted(R.string.ea_cloud_coupon_desc,
                fragment.getString(online ? R.string.ea_service_tip_online : R.string.ea_service_tip_offline),
                progress, user);
    }

    @Override
    protected void init() {
        mSessionProvider = PaySdk.getInstance();
    }

    @Override
    public void openRecharge() {
        SdkActions.startRecharge(requireActivity(), new MainActivityCallback(this));
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        CouponBinding binding = CouponBinding.inflate(requireActivity().getLayoutInflater());
        binding.setFragment(this);
        binding.bindActions(this);
        initSdk();
        return binding.getRoot();
    }
}
