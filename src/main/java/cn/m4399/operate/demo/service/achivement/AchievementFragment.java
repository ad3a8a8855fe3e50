/*
 * Lists the game's achievements and opens the detail page for a tapped one. Before the list is
 * built, isArgumentsValid initializes CryptoSession with the configured game key, which the detail
 * page's encrypted request uses. initViews queries the achievement service, and
 * AchievementListCallback replaces the achievements list and refreshes the adapter.
 */
package cn.m4399.operate.demo.service.achivement;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.m4399.operate.demo.DemoItemClickListener;
import cn.m4399.operate.demo.menu.DemoSettings;
import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.app.AbsFragment;
import cn.m4399.operate.support.app.NavigationBar;
import cn.m4399.operate.support.app.ProgressDialog2;

import app.facade.AchievementService;
import app.facade.CryptoSession;
import app.operate.JsonMap;
import adapter.ApiListAdapter;

import java.io.Serializable;
import java.util.ArrayList;

public class AchievementFragment extends AbsFragment {
    ListView listView;
    ArrayList achievements;
    ApiListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_achievement;
    }

    @Override
    protected boolean isArgumentsValid() {
        String gamekey =
                DemoSettings.getKey();
        // Always returns true, so arguments never block this page. Its work here is the
        // CryptoSession setup.
        CryptoSession.INSTANCE.init(gamekey);
        return true;
    }

    @Override
    protected void initViews() {
        NavigationBar navigationbar = new NavigationBar(rootView);
        navigationbar.setOnReturnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        navigationbar.setTitle(R.string.m4399_demo_item_achievement);

        listView = (ListView) findView(R.id.m4399_lv_achieve_detail);
        achievements = new ArrayList();
        adapter = new ApiListAdapter(getActivity(), achievements);
        listView.setAdapter(adapter);
        // Taps go to DemoItemClickListener with this fragment and code 1.
        listView.setOnItemClickListener(new DemoItemClickListener(this, 1));

        // An empty JsonMap is passed as the query parameters. AchievementListCallback dismisses
        // the loading dialog.
        AchievementService.getInstance().queryAchievements(
                new JsonMap<>(),
                new AchievementListCallback(this, ProgressDialog2.show(getActivity(),
                        R.string.m4399_msg_loading)));
    }

    /**
     * The entry at index must be Serializable. AchievementDetailFragment reads it back as a
     * GameDetail under the same key.
     */
    public static void openDetail(AchievementFragment fragment, int index) {
        Bundle bundle = new Bundle();
        // The detail fragment is added to the hosting activity, which is cast to AbsActivity and
        // so must be one.
        bundle.putSerializable("AchievementDetailFragment.key_achieve",
                (Serializable) fragment.achievements.get(index));
        ((AbsActivity) fragment.getActivity())
                .addFragment(
                        AbsFragment.createFragment(AchievementDetailFragment.class, bundle));
    }
}
