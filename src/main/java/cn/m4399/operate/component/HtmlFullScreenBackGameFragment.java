/*
 * Shows an html page fullscreen with cutout handling and closes it when the user-center close
 * broadcast arrives. initViews registers the receiver and forces cutout handling for
 * CustomerServiceFragment54 only; onDestroy unregisters the receiver and clears the forced flag.
 */
package cn.m4399.operate.component;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.View;

import app.cutout.CutoutHelper;
import cn.m4399.operate.extension.ics.CustomerServiceFragment54;
import cn.m4399.operate.extension.index.UserCenterHelper;
import cn.m4399.operate.support.app.HtmlFragment;

public class HtmlFullScreenBackGameFragment extends HtmlFragment {
    private BroadcastReceiver receiver;

    @Override
    protected void initViews() {
        super.initViews();

        // The forced flag lives in CutoutHelper rather than in this fragment, so onDestroy must
        // reset it.
        CutoutHelper.setForced(this instanceof CustomerServiceFragment54);
        CutoutHelper.applyToFullscreen(getActivity());

        if (getActivity() != null) {
            receiver = new BackGameReceiver(this);
            getActivity().registerReceiver(receiver, UserCenterHelper.createCloseFilter());
        }
    }

    @Override
    public void onDestroy() {
        if (getActivity() != null && receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }

        CutoutHelper.setForced(false);
        super.onDestroy();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CutoutHelper.applyToActivity(getActivity());
    }

    @Override
    public final void setScreenOrientation(int orientation) {
        super.setScreenOrientation(orientation);
        CutoutHelper.applyToFullscreen(getActivity());
    }
}
