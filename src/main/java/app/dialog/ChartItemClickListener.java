/*
 * Opens the exchange flow for a tapped ranking row. It shows a spinner, then asks RankingApi for
 * that ranking's role list and hands the spinner, fragment and Ranking to a DialogCallback. The
 * callback's Result side later closes the spinner and opens an ExchangeDialog, or toasts the
 * error.
 */
package app.dialog;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import app.ranking.RankingApi;
import cn.m4399.operate.api.Ranking;
import cn.m4399.operate.demo.service.chart.ChartFragment;
import cn.m4399.operate.support.app.ProgressDialog2;

public final class ChartItemClickListener implements AdapterView.OnItemClickListener {
    public final ChartFragment fragment;
    /**
     * Must hold Ranking objects in the same order as the adapter's rows, because onItemClick
     * indexes it by the tapped position and casts the element.
     */
    public final List items;

    public ChartItemClickListener(ChartFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        int initialType = ChartFragment.INITIAL_TYPE;
        ChartFragment fragment = this.fragment;
        ProgressDialog2 dialog = ProgressDialog2.show(fragment.getActivity(), 2131689996);
        Ranking ranking = (Ranking) this.items.get(position);
        String rankingId = ranking.rankingId;
        // Action 0 matters because only DialogCallback's Result-based onResult expects a
        // ChartFragment listener and a Ranking item.
        DialogCallback callback = new DialogCallback(fragment, dialog, ranking, 0);
        RankingApi.fetchRoleList(rankingId, callback);
    }
}
