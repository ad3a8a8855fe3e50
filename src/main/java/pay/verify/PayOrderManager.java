/*
 * Places a payment order and routes the server's answer. submitOrder builds the order form from
 * device parameters, the order, the user and the game config, adds a short signature and
 * pass-through data, keeps the request in the request field and sends it. PayResultCallback then
 * passes each transport-level success to handleResult, which chooses by the stat field: success is
 * forwarded, identity statuses open the anti-addiction dialog, request_unusual opens a captcha
 * dialog whose success resends the stored request through bindCallback, and other statuses are
 * reported and failed. Error reports and the resend read the request field, so submitOrder must
 * have run first.
 */
package pay.verify;

import app.domain.JsonResponseParser;
import event.ErrorReporter;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.ResourceUtils;
import app.order.OrderModel;
import app.recharge.RechargeManager;
import app.res.Order;
import app.res.ResourceIds;
import util.HashUtils;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;

import cn.m4399.operate.anti.AntiDialog;
import cn.m4399.operate.provider.ConfigModel;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.RequestSigner;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.recharge.coupon.Coupon;
import cn.m4399.operate.support.network.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayOrderManager {
    /**
     * Last order request built by submitOrder; the captcha retry re-enqueues it and error reports
     * read its body, so it is null until the first submit.
     */
    Request request;

    /**
     * The message joins msg and error_msg, so msg="" with error_msg="limit" gives "limit". A
     * missing stat is read as "error" and lands in the default branch.
     */
    static void handleResult(PayOrderManager manager, FragmentActivity activity, OrderModel order,
            Result result, ResultCallback callback) {
        Object jsonResp = result.getData();
        // msg 或 error_msg，统一为 msg
        JSONObject msgObject = ((JsonResponseParser) jsonResp).getResponse();
        String statue = msgObject.optString("stat", "error");
        String msgTmp = msgObject.optString("msg", "") + msgObject.optString("error_msg", "");
        // An empty join falls back to the parse-error string, and the exact text "null" falls back
        // to the failed-data string.
        String message = TextUtils.isEmpty(msgTmp) ? ResourceUtils
                .getString(ResourceIds.m4399_network_error_parse) : msgTmp;
        message = TextUtils.equals(message, "null") ? ResourceUtils
                .getString(ResourceIds.m4399_ope_pay_status_failed_details_e_data) : message;

        switch (statue) {
            case "success":
                // Just forward.
                callback.onResult(result);
                return;

            // Each of the four identity statuses builds the model from the whole response and
            // shows the dialog with its detail and confirm listeners. It also fails the callback
            // with code 256 at once, so the caller sees a failure while the dialog stays open.
            case "idcard_none":
            case "idcard_less_8":
            case "idcard_less_16":
            case "idcard_less_18":
                AddictionModel model = new AddictionModel();
                model.fromJson(msgObject);
                AntiDialog antiDialog = new AntiDialog(
                        activity,
                        model,
                        message,
                        new AntiDetailClickListener(manager, activity, model),
                        new AntiConfirmListener(manager, activity, order));
                antiDialog.show();
                callback.onResult(new Result<>(
                        256,
                        ResourceIds.m4399_ope_pay_status_failed_details_aga,
                        result.getData()));
                return;

            // No result is sent here; the caller hears back only when the captcha dialog is
            // cancelled, or when the check passes and the order reply to the resend arrives.
            case "request_unusual":
                new RiskCaptchaDialog(manager, activity, callback, activity, order).show();
                return;

            // Reported as code 41 with a fixed message instead of forwarding the response.
            case "bz_success":
                callback.onResult(new Result<>(
                        41,
                        ResourceIds.m4399_ope_pay_status_bz_mode_details,
                        false));
                return;

            // mark_repeat and any unknown stat are reported with the request body and the raw
            // response, then failed with code 3 and the server message.
            case "mark_repeat":
            default:
                ErrorReporter reporter = new ErrorReporter();
                reporter.setAction("pay.order");
                reporter.setParams(manager.request.getBody());
                reporter.setErrorResponse(String.valueOf(msgObject));
                reporter.setStatusCode(3);
                reporter.submit();
                // 后端返回的业务错误，正常宣告失败
                callback.onResult(new Result<>(3, false, message,
                        result.getData()));
        }
    }

    /**
     * Re-enqueues the stored request with its same parameters and signature and a fresh
     * PayResultCallback, so a retry goes through the same stat routing.
     */
    static void bindCallback(PayOrderManager manager, FragmentActivity activity, OrderModel order,
            ResultCallback callback) {
        // 响应结果
        manager.request
                .enqueueAs(JsonResponseParser.class, new PayResultCallback(
                        manager, activity, order, callback));
    }

    /**
     * 以合适的信息与参数向支付服务器发起请求，开始下单
     *
     * @param activity    当前界面
     * @param order       订单
     * @param verifyParam 提交下单阶段的约定参数
     * @param loopBacker  下单结果回调
     */
    public void submitOrder(FragmentActivity activity, OrderModel order,
            Map<String, String> verifyParam, ResultCallback<JsonResponseParser> loopBacker) {
        RechargeManager engine = RechargeManager.getInstance();

        String productName = order.getCommodity().getValue();
        String channelType = order.getChannelId();

        // Device parameters form the base and the order's extra map goes on top; later puts such
        // as ac, mark and uid override keys of the same name from either.
        HashMap<String, String> orderParams = OperateSdk.getInstance().getDeviceParams();
        orderParams.putAll(order.extra);
        orderParams.put("ac", "api");
        String mark = order.getMark();
        orderParams.put("mark", mark);
        Order origin = order.origin;
        orderParams.put("cp_mark", origin.getMark());
        // computeAssign is also called for the signature below, so both must yield the same amount
        // for the signature to match pay_money.
        orderParams.put("pay_money", String.valueOf(order.computeAssign()));
        orderParams.put("jelock", "1");

        // Coupon id and quota are sent only when the order has a coupon.
        Coupon coupon = order.getCoupon();
        if (coupon != null) {
            orderParams.put("coupon_id", order.getCouponId());
            orderParams.put("coupon_quota", String.valueOf(coupon.quota));
        }

        // 订单描述参数
        orderParams.put("subject", HashUtils.encode(productName));
        orderParams.put("pay_type", channelType);
        // 用户信息
        UserModel active = OperateSdk.getInstance().getUser();
        orderParams.put("uid", active.uid);
        orderParams.put("uname", active.name);
        orderParams.put("token", active.accessToken);
        orderParams.put("server", active.server);
        // 游戏信息
        ConfigModel config = OperateSdk.getInstance().getConfig();
        // game_union comes from the manager's current order, not from the order argument.
        String gameId = RechargeManager.getInstance().getCurrentOrder().gameUnion;
        orderParams.put("game_union", gameId);
        orderParams.put("game_name", config.basic.name);

        // 验签
        Object[] params = {gameId, channelType, order.computeAssign(), mark,
                 active.uid, HashUtils.encode(active.name), active.accessToken};
        // The signature text joins game union, channel, amount, mark, uid, encoded name and token
        // with no separator, and nulls become empty. For example "g1", "7", 6, "m2", "u3", "n",
        // "t" give "g176m2u3nt". That text is Base64 encoded URL-safe without line breaks, then
        // hashed, and characters 8 to 23 of the hash are sent; a hash shorter than 24 characters
        // makes substring throw.
        StringBuilder _tmp = new StringBuilder();
        for (Object param : params) {
            _tmp.append(param == null ? "" : String.valueOf(param));
        }
        String sign = Base64.encodeToString(_tmp.toString().toString().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        orderParams.put("sdk_sign", HashUtils.hash(sign).substring(8, 24));

        // 穿透参数
        String passThrough = origin.getPassthrough();
        JSONObject json;
        try {
            if(!TextUtils.isEmpty(passThrough)) {
                json = new JSONObject(passThrough);
                passThrough = json.toString();
            } else {
                json = new JSONObject();
                passThrough = json.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            passThrough = new JSONObject().toString();
        }
        // 穿透参数
        orderParams.put("backupInfo", passThrough);


        // verifyParam is merged last among the form fields, so its keys override anything built
        // above, except ac, which the coupon branch may still set.
        orderParams.putAll(verifyParam);
        String requestUrl = RequestSigner.API_URL;
        // In that mode the action becomes "department" and the URL is the current order's
        // bzTestUrl instead of the API endpoint.
        if (engine.isCouponRequired()) {
            orderParams.put("ac", "department");
            requestUrl = engine.getCurrentOrder().bzTestUrl;
        }
        Request request = Request.post();
        request.setUrl(requestUrl);
        request.addBodyParams(orderParams);
        // Stored before sending so the callbacks can read its body and a captcha retry can resend
        // it.
        this.request = request;

        // 响应结果
        request.enqueueAs(JsonResponseParser.class, new PayResultCallback(
                this, activity, order, loopBacker));
    }
}
