/*
 * Shows the current user's ranking list. When the views are built, it sets up the navigation bar
 * and starts a fetch from RankService behind a progress dialog. The result reaches handleResult
 * through forwardResult; handleResult dismisses the dialog and either fills the list with one row
 * per ranking, or closes the activity and shows the message as a toast. isArgumentsValid also
 * initializes CryptoSession with the demo user key.
 */
package cn.m4399.operate.demo.service.chart;

import app.dialog.ChartItemClickListener;
import app.facade.CryptoSession;
import app.facade.RankService;
import adapter.ItemAdapter;
import adapter.ItemHolder;
import app.operate.ActivityHelper;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.m4399.operate.api.Ranking;
import cn.m4399.operate.demo.DemoDataCallback;
import cn.m4399.operate.demo.R;
import cn.m4399.operate.demo.menu.DemoSettings;
import cn.m4399.operate.support.app.AbsFragment;
import cn.m4399.operate.support.app.NavigationBar;
import cn.m4399.operate.support.app.ProgressDialog2;

import java.util.List;

/**
 * Shows the ranking list fetched from the rank service.
 */
public class ChartFragment extends AbsFragment {

    /**
     * Passed to DemoDataCallback with each fetch that reload starts.
     */
    public static final int INITIAL_TYPE = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_ope_demo_fragment_chart;
    }

    @Override
    protected boolean isArgumentsValid() {
        String currentUid = DemoSettings.getUserKey();
        // A side effect of the validity check, which returns true whatever the user key is.
        CryptoSession.INSTANCE.init(currentUid);
        return true;
    }

    @Override
    protected void initViews() {
        NavigationBar navigationBar = new NavigationBar(rootView);
        navigationBar.setOnReturnClick(view -> goBack());
        navigationBar.setTitle(R.string.m4399_ope_simulate_ranking_id);
        // A navigation tool whose tap closes the whole activity instead of going back.
        navigationBar.addTool(2131492951, view -> closeActivity());
        reload(this);
    }

    /**
     * Fetches the ranking list again. The dialog is passed into the result handler, which
     * dismisses it first on every outcome.
     */
    public static void reload(ChartFragment fragment) {
        // The callback built below receives this fragment and this dialog; forwardResult takes the
        // same pair.
        ProgressDialog2 dialog = ProgressDialog2.show(fragment.getActivity(),
                R.string.m4399_ope_music_ranking_loading);
        RankService.getInstance().fetchCurrentUserRank(new DemoDataCallback(fragment, dialog, INITIAL_TYPE));
    }

    /**
     * A static entry point that lets code holding only a fragment reference reach the private
     * handleResult.
     */
    public static void forwardResult(ChartFragment fragment, Dialog dialog, int code, String msg,
                                     List<Ranking> rankingList) {
        fragment.handleResult(dialog, code, msg, rankingList);
    }

    private void handleResult(Dialog process, int code, String msg, List<Ranking> rankingList) {
        // Dismissed first so the dialog closes on both branches.
        process.dismiss();
        // Success needs code 0 and a non-null list. An empty list still counts as success and
        // gives an empty view.
        if (code == 0 && rankingList != null) {
            ListView listView = (ListView) findView(R.id.m4399_ope_lv_charts_content);
            // Each row is inflated from the chart item layout and filled by ChartItemViewHolder.
            ItemAdapter adapter = new ItemAdapter(listView, rankingList,
                    ChartItemViewHolder.class, R.layout.m4399_ope_demo_item_charts_5);
            listView.setAdapter(adapter);
            ChartItemClickListener listener = new ChartItemClickListener(this, rankingList);
            listView.setOnItemClickListener(listener);
        } else {
            // On failure the screen is left and msg is shown as a toast.
            closeActivity();
            ActivityHelper.showToastText(msg);
        }
    }

    private static final class ChartItemViewHolder extends ItemHolder {

        TextView titleView;

        @Override
        protected void bindViews(View view) {
            titleView = (TextView) view.findViewById(R.id.m4399_ope_tv_chart_title);
        }

        @Override
        protected void bindData(int index, Object o) {
            // Items are the Ranking objects from rankingList, so the cast holds for this adapter.
            Ranking ranking = (Ranking) o;
            titleView.setText(ranking.rankingName);
        }
    }


}
