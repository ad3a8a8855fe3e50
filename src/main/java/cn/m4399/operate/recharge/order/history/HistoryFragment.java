/*
 * Lists the user's unfinished orders from the synced OrderStore and lets the user ask the pay
 * server about them again. initViews wires the navigation bar so return calls goBack and the tool
 * calls refresh, then fills the list once. refresh runs OrderQueryScheduler.inquire on the SDK
 * executor. Back on the main looper it dismisses the progress dialog, toasts how many orders
 * ended, and rebuilds the list through showOrders if the fragment is still added. RecordHolder
 * binds each OrderDbModel into one list item.
 */
package cn.m4399.operate.recharge.order.history;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import adapter.ItemAdapter;
import adapter.ItemHolder;
import app.operate.ActivityHelper;
import app.operate.ResourceUtils;
import app.operate.SdkContext;
import app.recharge.RechargeManager;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.ResourceIds;
import payment.PayStatus;

import cn.m4399.operate.support.app.AbsFragment;
import cn.m4399.operate.support.app.NavigationBar;
import cn.m4399.operate.support.app.ProgressDialog2;

import java.util.Arrays;
import java.util.List;

/**
 * The user's orders whose payment is processing or failed; its tool asks the pay server again
 * about the processing ones.
 */
public final class HistoryFragment extends AbsFragment {

    @Override
    protected int getLayoutId() {
        return LayoutIds.m4399_ope_pay_history_fragment;
    }

    @Override
    protected void initViews() {
        NavigationBar bar = new NavigationBar(rootView);
        bar.setTitle(ResourceIds.m4399_ope_pay_history_title);
        bar.setOnReturnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        bar.addTool(LayoutIds.m4399_ope_pay_history_fragment_tools, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        showOrders();
    }

    private void showOrders() {
        OrderStore store = RechargeManager.getInstance().getSyncedHistory();
        // With no synced history an empty array stands in, so the list is empty and the tips view
        // shows; otherwise the store's order is kept.
        List<OrderDbModel> orders = Arrays.asList(store == null ? new OrderDbModel[0] : store.getUnfinished());
        ListView list = findView(IdRes.m4399_ope_id_lv);
        // A new adapter is built on every call, which is what lets refresh reload the list by
        // calling showOrders again.
        list.setAdapter(new ItemAdapter<>(list, orders, RecordHolder.class,
                LayoutIds.m4399_ope_pay_history_record_item));
        // The tips view is visible only when there is nothing to list.
        setViewVisible(IdRes.m4399_ope_id_tv_tips, orders.isEmpty());
    }

    private void refresh() {
        final OrderStore store = RechargeManager.getInstance().getSyncedHistory();
        // Without synced history there is nothing to ask about, so only the no-record toast
        // appears and no dialog or background work starts.
        if (store == null) {
            ActivityHelper.showToastRes(ResourceIds.m4399_ope_pay_history_refresh_no_record);
            return;
        }
        final ProgressDialog2 dialog = ProgressDialog2.show(getActivity(),
                ResourceIds.m4399_ope_pay_history_refresh_process);
        // Bound to the main looper so the dialog, toast and list are touched only on the UI
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        SdkContext.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // inquire makes one blocking request per waiting order, so it runs off the main
                // thread; only the number of ended orders is kept. For example, three waiting
                // orders with one answered as ended give ended = 1.
                final int ended = OrderQueryScheduler.inquire(store).size();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        // Zero ended shows the same no-record text; any other count fills the
                        // result format, such as 2 giving the format with 2.
                        ActivityHelper.showToastText(ended == 0
                                ? ResourceUtils.getString(ResourceIds.m4399_ope_pay_history_refresh_no_record)
                                : ResourceUtils.getStringFormat(ResourceIds.m4399_ope_pay_history_refresh_result_fmt, ended));
                        // The fragment may have been detached while the queries ran; showOrders
                        // needs its views, so it runs only while the fragment is added.
                        if (isAdded()) {
                            showOrders();
                        }
                    }
                });
            }
        });
    }

    /** One order: commodity, status, payable, pay id and time. */
    static final class RecordHolder extends ItemHolder<OrderDbModel> {
        private ImageView icon;
        private TextView commodity, status, payable, payId, time;

        @Override
        protected void bindViews(View itemView) {
            icon = itemView.findViewById(IdRes.m4399_ope_id_niv);
            commodity = itemView.findViewById(IdRes.m4399_ope_id_tv_title);
            status = itemView.findViewById(IdRes.m4399_ope_id_tv_message);
            payable = itemView.findViewById(IdRes.m4399_ope_id_tv_content);
            payId = itemView.findViewById(IdRes.m4399_ope_id_tv_detail);
            time = itemView.findViewById(IdRes.m4399_ope_id_tv_time_text);
        }

        @Override
        protected void bindData(int position, OrderDbModel order) {
            // PayStatus maps the stored status code to the history text and its colour resource.
            PayStatus text = new PayStatus(order.status);
            // Status 2 is processing, the value OrderStore.add stores; every other status gets the
            // failed icon.
            icon.setImageResource(order.status == 2 ? DrawableIds.m4399_ope_pay_history_record_processing_ic
                    : DrawableIds.m4399_ope_pay_history_record_failed_ic);
            commodity.setText(order.commodity);
            status.setText(text.historyText);
            status.setTextColor(ResourceUtils.getColor(text.color));
            payable.setText(ResourceUtils.getStringFormat(ResourceIds.m4399_ope_pay_history_payable, order.payable));
            payId.setText(ResourceUtils.getStringFormat(ResourceIds.m4399_ope_pay_history_pid, order.payId));
            // createAt is stored as a decimal string, so it is parsed back to a long and formatted
            // with the time pattern from resources; a non-numeric value throws
            // NumberFormatException.
            time.setText(ResourceUtils.getStringFormat(ResourceIds.m4399_ope_pay_history_create,
                    ResourceUtils.formatTime(Long.parseLong(order.createAt),
                            ResourceUtils.getString(ResourceIds.m4399_ope_pay_history_time_formatter))));
        }
    }
}
