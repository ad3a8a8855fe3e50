/*
 * Shows one role's progress across achievements: a grid of achievement names on top and a detail
 * block for the selected one. The role and an achievement id to preselect arrive in the arguments,
 * which ActionCallback fills. initViews binds the views and asks the achievement service for the
 * role's list, passing DemoDataCallback code 2. onRolesLoaded fills roles, picks the matching
 * index and calls selectRole, which posts a PersonalInfoUpdater to the UI thread;
 * PersonalItemClickListener calls selectRole on taps. selectedIndex is shared state: the updater
 * and onRolesLoaded write it, and RoleGridAdapter reads it to mark the pressed cell.
 */
package cn.m4399.operate.demo.service.achivement;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.operate.api.GameDetail;
import cn.m4399.operate.demo.DemoDataCallback;
import cn.m4399.operate.support.app.AbsFragment;
import cn.m4399.operate.support.app.NavigationBar;
import cn.m4399.operate.support.app.ProgressDialog2;

import app.facade.AchievementService;
import user.User;

import java.util.ArrayList;
import java.util.List;

public class AchievementPersonalFragment extends AbsFragment {
    /**
     * Holds GameDetail entries, one per grid cell. The same list object is wrapped by
     * RoleGridAdapter.
     */
    ArrayList roles;
    RoleGridAdapter adapter;
    /**
     * Index of the highlighted cell. It starts at 0 and is set by onRolesLoaded and
     * PersonalInfoUpdater.
     */
    int selectedIndex;

    /**
     * Starts as an empty User and is replaced by the argument value whenever a bundle is present.
     */
    User roleInfo = new User();
    /**
     * Url of the achievement to preselect. When it is null, onRolesLoaded matches nothing.
     */
    String achieveId;

    LinearLayout progressRow;
    TextView titleView;
    TextView descriptionView;
    TextView statusView;
    TextView valueView;
    TextView extraView;
    TextView roleNameView;
    TextView serverNameView;
    TextView countView;
    TextView percentView;
    TextView scoreView;
    TextView rateView;
    TextView stateView;

    private GridView gridView;

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_personal_achievement;
    }

    @Override
    protected boolean isArgumentsValid() {
        Bundle bundle = getArguments();

        if (bundle != null) {
            roleInfo = (User) bundle.getSerializable("AchievementPersonalFragment.key_role_info");
            achieveId = bundle.getString("AchievementPersonalFragment.key_achieve_id");
        }

        // The list is created here, and the adapter built in initViews wraps this same object.
        roles = new ArrayList();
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
        navigationbar.setTitle(R.string.m4399_personal_achieve_title);

        findView(R.id.m4399_ll_achieve_base_info).setVisibility(View.VISIBLE);
        findView(R.id.m4399_ll_achieve_base_info_mine).setVisibility(View.VISIBLE);

        countView = (TextView) findView(R.id.m4399_tv_achieve_total);
        // Shows a zero count until PersonalInfoUpdater replaces it.
        countView.setText(getString(R.string.m4399_personal_total, "0"));
        progressRow = (LinearLayout) findView(R.id.m4399_ll_achieve_progress_row);
        titleView = (TextView) findView(R.id.m4399_tv_achieve_title);
        descriptionView = (TextView) findView(R.id.m4399_tv_achieve_id);
        scoreView = (TextView) findView(R.id.m4399_tv_achieve_gold);
        statusView = (TextView) findView(R.id.m4399_tv_achieve_server_state);
        rateView = (TextView) findView(R.id.m4399_tv_received_count);
        stateView = (TextView) findView(2131297111);
        roleNameView = (TextView) findView(R.id.m4399_tv_mine_name);
        serverNameView = (TextView) findView(R.id.m4399_tv_mine_server);
        valueView = (TextView) findView(R.id.m4399_tv_current_goal_progress);
        extraView = (TextView) findView(R.id.m4399_tv_current_goal_data);
        percentView = (TextView) findView(R.id.m4399_tv_achieve_progress_ratio);
        gridView = (GridView) findView(R.id.m4399_gl_achieve_role);

        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        float density = localDisplayMetrics.density;
        // The grid is 840 dp wide, with height -1 (MATCH_PARENT) and 80 dp columns. At density 2.0
        // that makes the grid 1680 px wide with 160 px columns, while the 5 px spacing is not
        // scaled.
        LinearLayout.LayoutParams localLayoutParams =
                new LinearLayout.LayoutParams((int) (840.0F * density), -1);
        gridView.setLayoutParams(localLayoutParams);
        gridView.setColumnWidth((int) (80.0F * density));
        gridView.setHorizontalSpacing(5);
        // The columns keep their fixed width.
        gridView.setStretchMode(GridView.NO_STRETCH);
        // Ten columns per row. From the eleventh achievement on, cells go onto further rows.
        gridView.setNumColumns(10);
        // Grid cells are inflated from the application context.
        adapter = new RoleGridAdapter(getActivity().getApplicationContext(), roles);
        // Taps reselect through PersonalItemClickListener, which calls selectRole.
        gridView.setOnItemClickListener(new PersonalItemClickListener(this));
        gridView.setAdapter(adapter);

        // load.
        AchievementService.getInstance().fetchAchievementList(
                roleInfo.getNickname(),
                roleInfo.getAccount(),
                new DemoDataCallback(
                        this,
                        ProgressDialog2.show(getActivity(), R.string.m4399_msg_loading),
                        2));
    }

    /**
     * Takes the loaded list. The dialog is dismissed first, and a null list changes nothing.
     */
    public static void onRolesLoaded(
            AchievementPersonalFragment fragment, Dialog dialog, List list) {
        dialog.dismiss();

        if (list != null) {
            fragment.roles.clear();
            fragment.roles.addAll(list);
            fragment.adapter.notifyDataSetChanged();

            // Picks the first entry whose url equals achieveId. For example, achieveId a2 with
            // urls a1, a2, a3 selects index 1.
            for (int i = 0; i < fragment.roles.size(); i++) {
                if (fragment.achieveId != null
                        && fragment.achieveId.equals(((GameDetail) fragment.roles.get(i)).url)) {
                    fragment.selectedIndex = i;
                    break;
                }
            }

            // Runs even when nothing matched, and then keeps the previous selectedIndex while it
            // is still inside roles.
            if (fragment.selectedIndex >= fragment.roles.size()) {
                fragment.selectedIndex = 0;
            }
            // An empty list selects nothing, so the detail block keeps its placeholder text.
            if (!fragment.roles.isEmpty()) {
                selectRole(fragment, fragment.selectedIndex);
            }
        }
    }

    /**
     * The update runs on the UI thread through the activity. It sets selectedIndex itself before
     * filling the detail views.
     */
    static void selectRole(AchievementPersonalFragment fragment, int index) {
        fragment.getActivity().runOnUiThread(new PersonalInfoUpdater(fragment, index));
    }

    /**
     * Inner class, so getView can read the enclosing fragment's selectedIndex.
     */
    public final class RoleGridAdapter extends BaseAdapter {
        final List<GameDetail> roles;
        final Context context;

        public RoleGridAdapter(Context ctx, ArrayList list) {
            roles = list;
            context = ctx;
        }

        @Override
        public int getCount() {
            return roles.size();
        }

        @Override
        public Object getItem(int position) {
            return roles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RoleViewHolder holder;

            // Each cell is inflated once, and the holder is kept in its tag so reused cells skip
            // the view lookup.
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.m4399_grid_private_achievement, null);
                holder = new RoleViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.m4399_tv_achieve_name);
                convertView.setTag(holder);
            } else {
                holder = (RoleViewHolder) convertView.getTag();
            }

            // The selected cell is shown as pressed, and every other cell is set unpressed,
            // because cell views are recycled.
            holder.nameView.setPressed(selectedIndex == position);
            holder.nameView.setText(roles.get(position).name);

            return convertView;
        }

        public final class RoleViewHolder {
            TextView nameView;
        }
    }
}
