package app.pay;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import app.domain.JsonResponseParser;
import app.operate.ActivityHelper;
import app.operate.JsonMap;
import app.operate.Result;
import app.operate.ResultCallback;
import app.order.OrderModel;
import app.pay.channel.PayChannel;
import app.recharge.RechargeManager;
import cn.m4399.operate.recharge.order.history.OrderStore;
import event.ErrorReporter;
import pay.verify.PayOrderManager;
import payment.PayStatus;

import java.util.Map;

import org.json.JSONObject;

/**
 * A way to pay an order: checks it can pay here, submits the order to the pay server, then pays
 * it through the channel's app, SDK or page (startPay). The channel paying now is current().
 */
public abstract class BasePayChannel {
    private static BasePayChannel current;

    private OrderModel order;

    /**
     * The payment of a channel id, null for an id no channel pays: "0" balance (exchange), "39"
     * QQ, "54" WeChat H5, "55" WeChat mini program, "77" Alipay, "126"/"136" web pages, "160" to
     * "163" and "222" cards.
     */
    public static BasePayChannel create(String channelId) {
        switch (String.valueOf(channelId)) {
            case "0":
                return new ExchangePayChannel();
            case "39":
                return new QqPayChannel();
            case "54":
                return new WechatH5Channel();
            case "55":
                return new MiniProgramChannel();
            case "77":
                return new AliPayChannel();
            case "126":
            case "136":
                return new WebPayChannel();
            case "160":
            case "161":
            case "162":
            case "163":
            case "222":
                return new CardPayChannel();
            default:
                return null;
        }
    }

    static BasePayChannel current() {
        return current;
    }

    /**
     * Pays the order; once it is submitted, every outcome reaches the callback as a PayStatus,
     * which also becomes the recharge's pay result. A channel that cannot pay it, or input it
     * refuses, only shows why.
     */
    public final void pay(final FragmentActivity activity, final OrderModel order,
            final ResultCallback<PayStatus> callback) {
        current = this;
        this.order = order;
        Result<Void> check = checkAvailability();
        if (check.isSuccess()) {
            check = checkInput(order);
        }
        if (!check.isSuccess()) {
            // Refused here, before any order: the page stays for another channel or input.
            ActivityHelper.showToastText(check.getMessage());
            return;
        }

        ResultCallback<Object> submitted = new ResultCallback<Object>() {
            @Override
            public void onResult(Result<Object> result) {
                if (!result.isSuccess() || !(result.getData() instanceof JsonResponseParser)) {
                    callback.onResult(BasePayChannel.<PayStatus>require(result));
                    return;
                }
                JSONObject response = ((JsonResponseParser) result.getData()).getResponse();
                order.setPayId(response.optString("order", response.optString("ordernum")));
                OrderStore history = RechargeManager.getInstance().getSyncedHistory();
                if (history != null) {
                    history.add(order);
                }
                startPay(activity, response, callback);
            }
        };
        new PayOrderManager().submitOrder(activity, order, getExtraParams(),
                new OrderQueryCallback(this, order, submitted));
    }

    final PayChannel getConfig() {
        return order.getChannel();
    }

    final OrderModel getOrder() {
        return order;
    }

    /** Parameters of this channel sent with the order. */
    protected Map<String, String> getExtraParams() {
        return new JsonMap<>();
    }

    /** Whether the order response carries what startPay needs. */
    protected boolean validateOrder(JSONObject response) {
        return true;
    }

    protected Result<Void> checkAvailability() {
        return Result.SUCCESS;
    }

    public Result<Void> checkInput(OrderModel order) {
        return Result.SUCCESS;
    }

    protected abstract void startPay(
            FragmentActivity activity, JSONObject response, ResultCallback<PayStatus> callback);

    /**
     * The result as a pay status (code, its texts, the message as details), kept as the
     * recharge's pay result; the status is the returned result's data.
     */
    @SuppressWarnings("unchecked")
    static <T> Result<T> require(Result<?> result) {
        PayStatus status = new PayStatus(result.getCode());
        status.details = result.getMessage();
        RechargeManager.getInstance().setPayResult(status);
        return (Result<T>) new Result<>(result.getCode(), result.isSuccess(), result.getMessage(), status);
    }

    /** Records the status of the order being paid in the order history. */
    static void reportStatus(int status) {
        OrderModel order = RechargeManager.getInstance().getPayModel();
        OrderStore history = RechargeManager.getInstance().getSyncedHistory();
        if (order != null && history != null) {
            history.updateStatus(order.getPayId(), status);
        }
    }

    /** Makes this channel the one paying now. */
    protected final void prepare() {
        current = this;
    }

    /** The channel's app or page has taken the payment over. */
    protected final void finishChannel() {
        if (current == this) {
            current = null;
        }
    }

    static void reportError(Exception e, Intent intent, String action) {
        ErrorReporter reporter = new ErrorReporter();
        reporter.setException(e);
        reporter.setIntent(intent);
        reporter.setAction(action);
        reporter.submit();
    }
}
