/*
 * Applies display-cutout handling to the host activity once the view exists; onViewCreated is
 * final, so subclasses cannot skip it.
 */
package cn.m4399.operate.component;

import android.os.Bundle;
import android.view.View;

import app.cutout.CutoutHelper;
import cn.m4399.operate.support.app.AbsFragment;

public abstract class AbsFullScreenFragment extends AbsFragment {

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CutoutHelper.applyToActivity(getActivity());
    }
}
