/*
 * Shows a full-screen detail view of the ranking entry whose roleId equals currentKey, with two
 * tabs listing the entries before and after it. splitItems stores that entry in selected and
 * divides the rest into leftItems and rightItems. initData then fills the header from selected and
 * shows leftItems first. requestCurrent refetches around the selected entry, and onListRefreshed
 * resplits and redraws whichever tab was last shown, as tracked by leftTabSelected. level is
 * static so the static RankItemHolder can print it, so all instances share the value from the most
 * recent constructor.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import adapter.ItemAdapter;
import adapter.ItemHolder;
import app.common.ReturnClickListener;
import app.facade.RankService;
import app.operate.ActivityHelper;
import app.operate.ResourceUtils;

import cn.m4399.operate.api.Ranking;
import cn.m4399.operate.api.RoleScore;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.NavigationBar;
import cn.m4399.operate.support.app.ProgressDialog2;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示详情，以及当前条目前后的条目列表
 */
public final class DialogHelper extends AbsDialog {

    /**
     * Written by every constructor call and read by requestCurrent, by the header and by each
     * RankItemHolder row.
     */
    private static int level;

    public static final int DEFAULT_INDEX = 0;

    private final String currentKey;
    private final ArrayList leftItems = new ArrayList();
    private final ArrayList rightItems = new ArrayList();
    private final Ranking info;
    /**
     * Stays null if ranks is empty, or if the first split finds no matching roleId among two or
     * more entries. initData and requestCurrent both dereference it.
     */
    private RoleScore selected;
    private final int firstCount;
    private final int secondCount;
    /**
     * Starts true because initData shows leftItems first. The tab methods keep it in step so that
     * a refresh rebuilds the visible list.
     */
    private boolean leftTabSelected = true;

    public DialogHelper(Activity parentActivity, String currKey,
                        int partition, int frontSize, int lowerSize,
                        Ranking rankInfo, List<RoleScore> ranks) {
        super(parentActivity, buildParams());
        setOwnerActivity(parentActivity);

        currentKey = currKey;
        level = partition;
        info = rankInfo;
        firstCount = frontSize;
        secondCount = lowerSize;
        // Runs before initData so that selected and the two lists are ready when the views are
        // filled.
        splitItems(ranks);
    }

    private static AbsDialog.DialogParams buildParams() {
        AbsDialog.DialogParams params = new AbsDialog.DialogParams();

        params.setCancelable(true);
        // 全屏拉伸
        params.setThemeRes(android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        params.setWidthRes(-1);
        params.setMessageRes(R.layout.m4399_operate_dialog_rank_detail);

        return params;
    }

    @Override
    protected final void initViews() {
        // 无需初始化
    }

    /**
     * Requests a fresh list using selected.roleId and the static level, so selected must already
     * be set by splitItems.
     */
    public static void requestCurrent(DialogHelper d, final ListView itemsView) {
        final ProgressDialog2 progressDialog = ProgressDialog2.show(
                d.getOwnerActivity(), R.string.m4399_msg_loading_please_wait);

        // The local names do not follow their contents: roleId holds the static level and area
        // holds the selected entry's roleId. They are passed to fetchRankList in that order,
        // together with firstCount and secondCount.
        String gameId = d.info.rankingId;
        int roleId = level;
        String area = d.selected.roleId;

        DialogCallback callback =
                new DialogCallback(d, progressDialog, itemsView, 2);

        RankService.getInstance().fetchRankList(gameId, roleId, area,
                d.firstCount, d.secondCount, callback);
    }

    public static void onListRefreshed(DialogHelper d, Dialog dialog2, ListView itemsView, int resultCode,
                                       String message, List ranks) {
        dialog2.dismiss();

        // A null ranks list counts as a failure even with resultCode 0, and the message is
        // toasted.
        if (resultCode == 0 && ranks != null) {
            // Succeed
            d.splitItems(ranks);
            // Rebuilds the adapter over whichever list the last tab switch showed, so a refresh
            // keeps the user on the same tab.
            ItemAdapter itemAdapter =
                    new ItemAdapter(itemsView, d.leftTabSelected
                            ? d.leftItems : d.rightItems,
                            RankItemHolder.class,
                            R.layout.m4399_operate_item_rank_list);
            itemsView.setAdapter(itemAdapter);
        } else {
            // Show Error message
            ActivityHelper.showToastText(message);
        }
    }

    // 高亮 leftView，显示 leftItems
    public static void showLeftTab(DialogHelper d,
                                   TextView leftView, TextView rightView, final ListView itemsView) {
        // TabSwitchListener passes the tapped tab first, so leftView is the tab being highlighted
        // and rightView is reset to the normal look.
        leftView.setBackgroundResource(R.drawable.m4399_operate_shape_arc_rank_option_selected);
        leftView.setTextColor(ResourceUtils.getColor(android.R.color.white));
        rightView.setBackgroundResource(R.drawable.m4399_operate_shape_arc_rank_option_normal);
        rightView.setTextColor(ResourceUtils.getColor(R.color.m4399_rank_amount_option_text_normal));

        ItemAdapter itemAdapter =
                new ItemAdapter(itemsView, d.leftItems, RankItemHolder.class,
                        R.layout.m4399_operate_item_rank_list);
        itemsView.setAdapter(itemAdapter);

        d.leftTabSelected = true;
    }

    // 高亮 leftView，显示 rightItems
    public static void showRightTab(DialogHelper d,
                                    TextView leftView, TextView rightView, final ListView itemsView) {
        // Styling is the same as in showLeftTab and still highlights leftView. For this call
        // TabSwitchListener passes the right tab as leftView, so the tab that was tapped is the
        // one highlighted.
        leftView.setBackgroundResource(R.drawable.m4399_operate_shape_arc_rank_option_selected);
        leftView.setTextColor(ResourceUtils.getColor(android.R.color.white));
        rightView.setBackgroundResource(R.drawable.m4399_operate_shape_arc_rank_option_normal);
        rightView.setTextColor(ResourceUtils.getColor(R.color.m4399_rank_amount_option_text_normal));

        ItemAdapter itemAdapter =
                new ItemAdapter(itemsView, d.rightItems, RankItemHolder.class,
                        R.layout.m4399_operate_item_rank_list);
        itemsView.setAdapter(itemAdapter);

        d.leftTabSelected = false;
    }

    /**
     * The matching loop does not stop at the first hit, so the last entry with currentKey wins,
     * and that entry goes to neither list. For roleIds A, B, C, D with currentKey C, index is 2,
     * leftItems gets A and B, and rightItems gets D. If nothing matches, index stays 0, the first
     * entry is dropped, the rest go right, and selected keeps its previous value.
     */
    private void splitItems(List<RoleScore> ranks) {
        // 找到与 currentKey 匹配的条目，并按其位置拆分前后两部分
        if (ranks.size() > 1) {
            int index = 0;

            for (int i = 0; i < ranks.size(); ++i) {
                String roleId = ranks.get(i).roleId;
                if (currentKey.equals(roleId)) {
                    selected = ranks.get(i);
                    index = i;
                }
            }
            // Cleared before refilling because a refresh reuses the same list objects.
            leftItems.clear();
            rightItems.clear();
            for (int i = 0; i < ranks.size(); ++i) {
                if (i < index) {
                    leftItems.add(ranks.get(i));
                } else if (i > index) {
                    rightItems.add(ranks.get(i));
                }
            }
        } else {
            // With at most one item both lists are emptied; a single item becomes selected.
            leftItems.clear();
            rightItems.clear();
            if (!ranks.isEmpty()) {
                selected = ranks.get(DEFAULT_INDEX);
            }
        }
    }

    @Override
    protected final void initData() {
        final ListView itemsView = (ListView) findViewById(R.id.detail_list);
        NavigationBar navBar = new NavigationBar(findViewById(R.id.nav_bar));
        navBar.setOnReturnClick(new ReturnClickListener(3, this));
        navBar.addTool(R.layout.m4399_operate_item_tool_list_button,
                new ListButtonClickListener(this, itemsView, 1));
        navBar.setTitle(R.string.m4399_operate_getrank_myrank);

        // 标题
        TextView tvName = (TextView) findViewById(R.id.name);
        TextView tvId = (TextView) findViewById(R.id.id);
        TextView tvDesc = (TextView) findViewById(R.id.desc);
        tvName.setText(info.rankingName);
        tvId.setText(info.rankingId);
        tvDesc.setText(info.interval);

        // 当前条目的数据
        final TextView nameView = (TextView) findViewById(R.id.item_name);
        final TextView detailView = (TextView) findViewById(R.id.detail);
        final TextView countView = (TextView) findViewById(R.id.count);
        // Needs selected to be non-null, so the ranks given to the constructor must contain
        // currentKey or hold exactly one entry.
        nameView.setText(selected.rank);
        // The header detail pairs the static level with selected.roleId.
        String detail = String.format("%s/%s", level, selected.roleId);
        detailView.setText(detail);
        countView.setText(String.valueOf(selected.score));


        // Tabs
        final TextView leftView = (TextView) findViewById(R.id.leftTab);
        final TextView rightView = (TextView) findViewById(R.id.rightTab);
        // The tab labels come from firstCount and secondCount, the sizes sent with each fetch, not
        // from the lengths of the two lists.
        leftView.setText(
                ResourceUtils.getStringFormat(R.string.m4399_operate_getrank_right_leftlabel,
                        firstCount));
        rightView.setText(
                ResourceUtils.getStringFormat(R.string.m4399_operate_getrank_right_rightlabel,
                        secondCount));

        // Binds data to inner ViewHolder.
        final ItemAdapter adapter =
                new ItemAdapter(itemsView, leftItems, RankItemHolder.class,
                        R.layout.m4399_operate_item_rank_list);
        itemsView.setAdapter(adapter);
        // Switch tabs
        leftView.setOnClickListener(new TabSwitchListener(this, leftView, rightView, itemsView, 0));
        // The right tab's listener gets rightView first, so whichever tab is tapped is passed to
        // the show methods as the one to highlight; mode 1 selects showRightTab.
        rightView.setOnClickListener(new TabSwitchListener(this, rightView, leftView, itemsView, 1));
    }

    private static final class RankItemHolder extends ItemHolder {

        private TextView nameView;
        private TextView detailView;
        private TextView countView;

        @Override
        protected final void bindViews(View rootView) {
            this.nameView = (TextView) rootView.findViewById(R.id.item_name);
            this.detailView = (TextView) rootView.findViewById(R.id.detail);
            this.countView = (TextView) rootView.findViewById(R.id.count);
        }

        @Override
        protected final void bindData(int position, Object theData) {
            RoleScore rankItem = (RoleScore) theData;
            nameView.setText(rankItem.rank);
            // Every row shows the shared static level before its own roleId, so with level 3 and
            // roleId abc the row reads "3/abc".
            String detail = String.format("%s/%s", level, rankItem.roleId);
            detailView.setText(detail);
            countView.setText(String.valueOf(rankItem.score));
        }
    }
}
