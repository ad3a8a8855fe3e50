package cn.m4399.operate.recharge.order.history;

import android.os.Handler;
import android.os.Looper;

import app.inquiry.StatusResolver;
import app.operate.Result;
import app.operate.SdkContext;
import app.recharge.RechargeManager;
import app.res.AuthLauncher;

import cn.m4399.operate.provider.RequestSigner;
import cn.m4399.operate.support.network.Request;
import cn.m4399.operate.support.network.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Asks the pay server, every minute while started, about the user's orders still processing.
 * An order that ended gets its status stored and a notification; a failed one also goes to the
 * listener.
 */
public final class OrderQueryScheduler implements Runnable {
    private static final long PERIOD = 60 * 1000L;

    private final AuthLauncher.UnpaidOrderListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public OrderQueryScheduler(AuthLauncher.UnpaidOrderListener listener) {
        this.listener = listener;
    }

    public void start2() {
        started = true;
        handler.removeCallbacks(this);
        handler.post(this);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        final OrderStore store = RechargeManager.getInstance().getSyncedHistory();
        if (!started || store == null) {
            return;
        }
        SdkContext.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (final OrderDbModel order : inquire(store)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(order);
                        }
                    });
                }
                handler.postDelayed(OrderQueryScheduler.this, PERIOD);
            }
        });
    }

    /**
     * Asks the pay server about each processing order of the store and stores the status of
     * those that ended, which it answers. It blocks: not on the main thread.
     */
    static List<OrderDbModel> inquire(OrderStore store) {
        List<OrderDbModel> ended = new ArrayList<>();
        for (OrderDbModel order : store.getWaiting()) {
            Request request = Request.get();
            request.setUrl(String.format(Locale.US, "%s?ac=display&porder=%s",
                    RequestSigner.payNotifyUrl, order.payId));
            Response response = request.executeSync();
            JSONObject body = response.getJsonObject();
            if (response.getStatusCode() != 0 || body == null) {
                continue;
            }
            Result<Void> result = StatusResolver.resolve(order.channelId).parseResponse(body);
            if (result.getCode() == 0 || result.getCode() == 3) {
                order.status = result.getCode();
                store.markDelivered(order);
                ended.add(order);
            }
        }
        return ended;
    }

    private void deliver(OrderDbModel order) {
        OrderNotifier.deliverNotification(order);
        if (order.status != 0 && started) {
            listener.reportError(new FinishedOrder(order));
        }
    }
}
