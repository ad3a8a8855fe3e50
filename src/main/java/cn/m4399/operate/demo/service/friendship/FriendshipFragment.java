/*
 * Builds the friendship page. It has a navigation bar whose return button goes back, the current
 * user's name and avatar, a search button that opens the friend search dialog, and a grid of four
 * tabs. Tab clicks and the adapter's selection test share one list view, loading cover and
 * FriendListUi, so every fetch they start renders into the same list. The tab's position is what
 * each fetch receives.
 */
package cn.m4399.operate.demo.service.friendship;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.facade.UserInfoProvider;
import cn.m4399.operate.api.KeyValueItem;
import cn.m4399.operate.support.app.AbsFragment;
import cn.m4399.operate.support.app.NavigationBar;
import cn.m4399.operate.support.network.NetworkImageView;

import adapter.ItemAdapter;
import adapter.ItemHolder;

import java.util.ArrayList;

public class FriendshipFragment extends AbsFragment {
    public static final int DEFAULT_POSITION = 0;

    /**
     * Only leaves the page through goBack.
     */
    public static void refreshList(FriendshipFragment fragment) {
        fragment.goBack();
    }

    @Override
    protected int getLayoutId() {
        return 2131493108;
    }

    @Override
    protected void initViews() {
        NavigationBar bar = new NavigationBar(rootView);
        bar.setOnReturnClick(new FriendshipClickListener(this, 0));
        bar.setTitle(R.string.ea_friend);

        // The current user is read as a key-value item: label holds the name and value the avatar
        // URL.
        KeyValueItem user = UserInfoProvider.getCurrentUser();
        setText(R.id.username, user.label);
        NetworkImageView avatar = (NetworkImageView) findView(R.id.avatar);
        AvatarLoader.loadAvatar(user.value, avatar);
        bindClick(R.id.search_friend, new FriendshipClickListener(this, 1));
        // Order matters here. Each tab's index (followed 0, fans 1, mutual 2, all 3) is the
        // position passed to the friends fetch.
        ArrayList<String> tabs = new ArrayList<>();
        tabs.add(getString(R.string.ea_friend_followed));
        tabs.add(getString(R.string.ea_fans));
        tabs.add(getString(R.string.ea_mutual_care));
        tabs.add(getString(R.string.ea_all_friends));

        GridView gridView = (GridView) findView(R.id.tabs);
        ItemAdapter<String> adapter = new ItemAdapter<>(gridView, tabs, GridItemHolder.class,
                R.layout.ea_grid_item);
        gridView.setAdapter(adapter);
        final ListView listView = (ListView) findView(R.id.loading_list);
        final FrameLayout layout = (FrameLayout) findView(R.id.loading_cover);
        final FriendListUi adaptor = new FriendListUi();
        gridView.setOnItemClickListener(new GridItemClickListener(this, adapter, adaptor, listView, layout));
        // The selection tester runs a fetch for position 0 and marks the tab whose name equals the
        // first one.
        adapter.setSelectedTester(new ItemMatchPredicate(this, adaptor, listView, layout, tabs));
    }

    private static final class GridItemHolder extends ItemHolder {

        TextView label;

        @Override
        @SuppressWarnings("rawtypes")
        protected void bindData(int i, Object data) {
            String name = (String) data;
            label.setText(name);
        }

        @Override
        protected void bindViews(View contentView) {
            label = (TextView) contentView.findViewById(R.id.grid_label);
        }
    }
}
