/*
 * Shows a full-screen picker where the user chooses how many ranking entries to view from a
 * horizontal row of quantity options, and lists the fetched entries below it. Tapping an option
 * starts a RankService page fetch. The option highlight, the shared selectedValue and the list
 * change together only when a successful result reaches onChoiceResult. selectedValue is static so
 * the static row holders can print it, which means all instances share one current quantity. The
 * list view is rebuilt through bindList whenever choices is replaced.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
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
 * 查看数量选择框
 */
public final class AmountPickerDialog extends AbsDialog {
    /**
     * Static so that GridItemHolder, a static nested class, can read it. Each new dialog resets it
     * to its first quantity, and loadSelected fetches with it.
     */
    private static int selectedValue;
    public static final int DEFAULT_INDEX = 0;

    /**
     * Holds one Option per entry of quantityList, in the same order, so a grid position indexes
     * straight into it.
     */
    private final ArrayList options = new ArrayList();
    private final Ranking info;
    private final int minQuantity;
    private final int maxQuantity;
    private List<RoleScore> choices;

    public AmountPickerDialog(final Activity parent, final Ranking info,
                              final int minQuantity, final int maxQuantity,
                              final ArrayList quantityList, final List choices) {
        super(parent, buildParams());
        setOwnerActivity(parent);

        this.info = info;
        this.minQuantity = minQuantity;
        this.maxQuantity = maxQuantity;
        // quantityList must hold Integer values and at least one entry, because the
        // get(DEFAULT_INDEX) below throws on an empty list. Only the entry at DEFAULT_INDEX starts
        // out selected, matching selectedValue.
        for (int i = 0; i < quantityList.size(); ++i) {
            // 默认选中第一个
            this.options.add(new Option((Integer) quantityList.get(i),
                    i == DEFAULT_INDEX));
        }
        this.choices = choices;
        selectedValue = (Integer) quantityList.get(DEFAULT_INDEX);
    }

    private static AbsDialog.DialogParams buildParams() {
        AbsDialog.DialogParams params = new AbsDialog.DialogParams();

        params.setCancelable(true);
        // 全屏拉伸
        params.setThemeRes(android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        params.setWidthRes(-1);
        params.setMessageRes(R.layout.m4399_operate_dialog_rank_select);

        return params;
    }

    @Override
    protected final void initViews() {
        // 无需初始化
    }

    /**
     * Fetches the page for the tapped option's quantity while a loading dialog is shown; the
     * highlight is not moved here. ListSelectCallback is built with the same dialog, progress
     * dialog, position, adapter and list that onChoiceResult takes.
     */
    public static void onItemClick(AmountPickerDialog d,
                                   final ItemAdapter adapter, final ListView listView,
                                   final int position) {
        final ProgressDialog2 dialog2 = ProgressDialog2.show(
                d.getOwnerActivity(), R.string.m4399_msg_loading_please_wait);

        String gameId = d.info.rankingId;
        int quantity = ((Option) d.options.get(position)).value;

        ListSelectCallback callback =
                new ListSelectCallback(d, dialog2, position, adapter, listView);

        RankService.getInstance().fetchRankPage(
                gameId, quantity, d.minQuantity, d.maxQuantity, callback);
    }

    /**
     * Dismisses the progress dialog and shows ranks without checking any result code and without
     * touching the option selection.
     */
    public static void onListLoaded(AmountPickerDialog d,
                                    Dialog dialog2, ListView listView, List ranks) {
        dialog2.dismiss();

        d.choices = ranks;
        d.bindList(listView);
    }

    /**
     * Refetches with the static selectedValue rather than with any single option's value;
     * DialogCallback is given mode 1 here.
     */
    public static void loadSelected(AmountPickerDialog d, ListView listView) {
        final ProgressDialog2 dialog2 = ProgressDialog2.show(
                d.getOwnerActivity(), R.string.m4399_msg_loading_please_wait);

        String gameId = d.info.rankingId;
        int quantity = selectedValue;

        DialogCallback callback =
                new DialogCallback(d, dialog2, listView, 1);

        RankService.getInstance().fetchRankPage(
                gameId, quantity, d.minQuantity, d.maxQuantity, callback);
    }

    /**
     * resultCode 0 means success, and only then does the tapped position become the single
     * selected option: tapping position 2 of four options leaves the flags false, false, true,
     * false. On failure the message is toasted and the old selection and list stay.
     */
    public static void onChoiceResult(AmountPickerDialog d,
                                      Dialog dialog2, int position, ItemAdapter adapter,
                                      ListView listView, int resultCode, String message,
                                      List ranks) {
        dialog2.dismiss();

        if (resultCode == 0) {
            for (int i = 0; i < d.options.size(); ++i) {
                ((Option) d.options.get(i)).selected = (i == position);
            }
            selectedValue = ((Option) d.options.get(position)).value;
            // Redraws the option row so that NumberHolder picks up the new selected flags.
            adapter.notifyDataSetChanged();

            d.choices = ranks;
            d.bindList(listView);
        } else {
            ActivityHelper.showToastText(message);
        }
    }

    /**
     * Builds a fresh ItemAdapter on each call, and an empty choices list hides the list instead.
     * choices must not be null here.
     */
    private void bindList(ListView listView) {
        if (choices.size() > 0) {
            listView.setAdapter(new ItemAdapter(
                    listView, choices, GridItemHolder.class,
                    R.layout.m4399_operate_item_rank_list));
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void initData() {
        final ListView listView = (ListView) findViewById(R.id.list);
        NavigationBar navBar = new NavigationBar(findViewById(R.id.nav_bar));
        navBar.setOnReturnClick(new ReturnClickListener(2, this));
        navBar.addTool(R.layout.m4399_operate_item_tool_list_button,
                new ListButtonClickListener(this, listView, 0));
        navBar.setTitle(R.string.m4399_operate_getrank_amount);
        /** 详情头部 **/
        TextView tvName = (TextView) findViewById(R.id.name);
        TextView tvId = (TextView) findViewById(R.id.id);
        TextView tvDesc = (TextView) findViewById(R.id.desc);
        tvName.setText(info.rankingName);
        tvId.setText(info.rankingId);
        tvDesc.setText(info.interval);

        GridView gridView = (GridView) findViewById(R.id.grid);
        ItemAdapter adapter =
                new ItemAdapter(gridView, options, NumberHolder.class,
                        R.layout.m4399_operate_item_list_amount);
        gridView.setAdapter(adapter);

        // 设置宽度，实现动态宽度
        int count = options.size(); // 宽度根据选项的数量动态计算
        // Converts 6dp to pixels with the display density and truncates the result; at density 2.0
        // this gives 12.
        int spacing = Float.valueOf(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                        ResourceUtils.getResources().getDisplayMetrics()
                )).intValue(); // 间距
        int size = Float.valueOf(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55,
                        ResourceUtils.getResources().getDisplayMetrics()
                )).intValue(); // 条目尺寸
        // At density 2.0 with four options: 4 × (12 + 110) + 3 × 12 = 524 px. The grid itself
        // needs 4 × 110 for the columns, plus 3 gaps × 12, plus 12 padding on each side, which
        // comes to 500 px, so the width leaves two spacings spare.
        int width = count * (spacing + size) + 3 * spacing;
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(size);
        gridView.setHorizontalSpacing(spacing);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setPadding(spacing, 0, spacing, 0);
        // One column per option keeps all options in a single row, and NO_STRETCH keeps each
        // column exactly size pixels wide.
        gridView.setNumColumns(count);

        // The listener is given this dialog, the option adapter and the result list, the same
        // objects that onItemClick takes.
        gridView.setOnItemClickListener(new ListItemClickListener(this, adapter, listView));

        // Shows the choices passed to the constructor before any fetch has run.
        bindList(listView);
    }

    private static final class GridItemHolder extends ItemHolder {
        TextView nameView;
        TextView detailView;
        TextView countView;

        @Override
        protected final void bindViews(View view) {
            this.nameView = (TextView) view.findViewById(R.id.item_name);
            this.detailView = (TextView) view.findViewById(R.id.detail);
            this.countView = (TextView) view.findViewById(R.id.count);
        }

        @Override
        protected final void bindData(int position, Object data) {
            RoleScore rank = (RoleScore) data;
            this.nameView.setText(rank.rank);
            // Every row shows the static selectedValue before the slash, so rows bound after a
            // successful change show the new quantity.
            String detail = String.format("%s/%s", selectedValue, rank.roleId);
            this.detailView.setText(detail);
            this.countView.setText(String.valueOf(rank.score));
        }
    }

    private static final class NumberHolder extends ItemHolder {
        TextView checkView;

        @Override
        protected final void bindViews(View view) {
            this.checkView = (TextView) view.findViewById(R.id.check);
        }

        @Override
        protected final void bindData(int position, Object theData) {
            Option option = (Option) theData;
            // The selected option gets the selected shape and white text, and all others get the
            // normal shape and colour.
            checkView.setBackgroundResource(option.selected
                    ? R.drawable.m4399_operate_shape_arc_rank_option_selected
                    : R.drawable.m4399_operate_shape_arc_rank_option_normal);
            checkView.setTextColor(option.selected
                    ? ResourceUtils.getColor(android.R.color.white)
                    : ResourceUtils.getColor(R.color.m4399_rank_amount_option_text_normal));
            checkView.setText(String.valueOf(option.value));
        }
    }

    /**
     * value is fixed per option. selected is rewritten by onChoiceResult so that exactly one
     * option is set after each successful change.
     */
    private static final class Option {
        private final int value;
        private boolean selected;

        Option(int value, boolean selected) {
            this.value = value;
            this.selected = selected;
        }
    }
}
