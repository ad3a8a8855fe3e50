/*
 * Shows a static prototype page with a back-navigating bar, a title, a selected label showing the
 * friend menu text, and a custom button that takes clicks without effect.
 */
package cn.m4399.operate.demo.service.friendship;

import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.support.app.AbsFragment;
import cn.m4399.operate.support.app.NavigationBar;

public class PrototypeFragment extends AbsFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.ea_prototype;
    }

    @Override
    protected void initViews() {
        NavigationBar bar = new NavigationBar(rootView);
        // The return button leaves this page through goBack.
        bar.setOnReturnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        bar.setTitle(R.string.ea_p_title);

        TextView text2 = (TextView) findView(R.id.text2);
        text2.setText(R.string.ea_menu_friend);
        text2.setSelected(true);

        bindClick(R.id.custom, new EmptyClickListener());
    }
}
