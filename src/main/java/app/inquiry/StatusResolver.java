/*
 * Picks an InquiryResultHandler by a code string and provides the handlers that interpret inquiry
 * JSON. resolve looks the code up in a static table of handler classes and instantiates the match.
 * It falls back to UpstatResultHandler when no class is found or instantiation returns null. The
 * handlers share one shape: read stat, optionally require upstat 1, then map order_stat "1" to
 * success and anything else to a terminal code-3 failure whose text comes from buildErrorMessage.
 * They differ in whether upstat is checked and in what onNoResponse reports after retries run out.
 */
package app.inquiry;

import app.operate.JsonMap;
import app.operate.Result;
import app.operate.ResourceUtils;
import app.res.ResourceIds;

import android.os.Build;
import android.text.TextUtils;

import org.json.JSONObject;

public final class StatusResolver {
    /**
     * Keys are code strings and values are handler classes; a new instance is created on every
     * resolve call.
     */
    private static final JsonMap resolverMap;

    static {
        resolverMap = new JsonMap();

        resolverMap.put("0", ErrorResultHandler.class);
        resolverMap.put("39", TimeoutResultHandler.class);
        resolverMap.put("54", AlwaysTimeoutResultHandler.class);
        resolverMap.put("55", StrictUpstatResultHandler.class);
        // These three entries resolve to the same handler class as the fallback.
        resolverMap.put("77", UpstatResultHandler.class);
        resolverMap.put("126", UpstatResultHandler.class);
        resolverMap.put("136", UpstatResultHandler.class);
        resolverMap.put("222", BasicResultHandler.class);
        resolverMap.put("160", BasicResultHandler.class);
    }

    /**
     * Example: "54" yields a new AlwaysTimeoutResultHandler. If no class is found or newInstance
     * returns null, a new UpstatResultHandler is returned instead.
     */
    public static InquiryResultHandler resolve(String code) {
        Class<?> klass = (Class<?>) resolverMap.get(code);

        if (null != klass) {
            // 1. Builtin.
            InquiryResultHandler processor = (InquiryResultHandler) ResourceUtils.newInstance(klass);
            if (null != processor) {
                return processor;
            }
        }

        // 2. Default
        return new UpstatResultHandler();
    }

    /**
     * Joins msg and error_msg, each defaulting to "" when absent. An empty join, or the literal
     * text "null", is replaced by the unknown-failure resource string. Example: msg "" and
     * error_msg "denied" give "denied".
     */
    static String buildErrorMessage(JSONObject response) {
        String errorMsg = response.optString("msg","")
                + response.optString("error_msg","");
        errorMsg = (TextUtils.isEmpty(errorMsg) || errorMsg.equals("null"))
                ? ResourceUtils.getString(ResourceIds.m4399_ope_pay_status_failed_details_unknown)
                : errorMsg;

        return errorMsg;
    }

    // Builtin result handlers for special error codes.
    static final class ErrorResultHandler implements InquiryResultHandler {
        @Override
        public final Result<Void> parseResponse(JSONObject response) {
            // A missing stat defaults to "error", so an object without stat counts as a terminal
            // failure in this handler.
            String stat = response.optString("stat", "error");
            if ("success".equals(stat)) {
                String orderStat = response.optString("order_stat", "0");
                if ("1".equals(orderStat)) {
                    return SUCCESS_RESULT;
                }

                // 订单失败
                return new Result<>(buildErrorMessage(response), false, 3);
            } else if ("error".equals(stat)) {
                return new Result<>(buildErrorMessage(response), false, 3);
            }
            // Only a stat other than "success" or "error" keeps polling.
            return PROCESSING_RESULT;
        }

        @Override
        public final Result<Void> onNoResponse() {
            return PROCESSING_RESULT;
        }
    }

    static final class TimeoutResultHandler implements InquiryResultHandler {
        @Override
        public final Result<Void> parseResponse(JSONObject response) {
            String stat = response.optString("stat", "error");
            if ("success".equals(stat)) {
                // Until upstat reports 1, the order counts as still processing, even when stat is
                // success.
                int upStat = response.optInt("upstat", 0);
                if (1 == upStat) {
                    String orderStat = response.optString("order_stat", "0");
                    if ("1".equals(orderStat)) {
                        return SUCCESS_RESULT;
                    }

                    // 订单失败
                    return new Result<>(buildErrorMessage(response), false, 3);
                }
            }

            return PROCESSING_RESULT;
        }

        @Override
        public final Result<Void> onNoResponse() {
            // On API levels above 23 (Android M), exhaustion reports a timeout (code 1); on 23 and
            // below it reports processing.
            return Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                    ? new Result<>(1, ResourceIds.m4399_ope_pay_status_timeout_details, false)
                    : PROCESSING_RESULT;
        }
    }

    static final class AlwaysTimeoutResultHandler implements InquiryResultHandler {
        @Override
        public final Result<Void> parseResponse(JSONObject response) {
            String stat = response.optString("stat", "error");
            if ("success".equals(stat)) {
                int upStat = response.optInt("upstat", 0);
                if (1 == upStat) {
                    String orderStat = response.optString("order_stat", "0");
                    if ("1".equals(orderStat)) {
                        return SUCCESS_RESULT;
                    }

                    // 订单失败
                    return new Result<>(buildErrorMessage(response), false, 3);
                }
            }

            return PROCESSING_RESULT;
        }

        @Override
        public final Result<Void> onNoResponse() {
            // Reports a timeout once retries are exhausted, regardless of API level.
            return new Result<>(1, ResourceIds.m4399_ope_pay_status_timeout_details, false);
        }
    }

    /**
     * Parses exactly like UpstatResultHandler and also reports processing on exhaustion.
     */
    static final class StrictUpstatResultHandler implements InquiryResultHandler {
        @Override
        public final Result<Void> parseResponse(JSONObject response) {
            String stat = response.optString("stat", "error");
            if ("success".equals(stat)) {
                int upStat = response.optInt("upstat", 0);
                if (1 == upStat) {
                    String orderStat = response.optString("order_stat", "0");
                    if ("1".equals(orderStat)) {
                        return SUCCESS_RESULT;
                    }

                    // 订单失败
                    return new Result<>(buildErrorMessage(response), false, 3);
                }
            }

            return PROCESSING_RESULT;
        }

        @Override
        public final Result<Void> onNoResponse() {
            return PROCESSING_RESULT;
        }
    }

    /**
     * Also the handler resolve returns when the table gives no usable class.
     */
    static final class UpstatResultHandler implements InquiryResultHandler {
        @Override
        public final Result<Void> parseResponse(JSONObject response) {
            String stat = response.optString("stat", "error");
            if ("success".equals(stat)) {
                int upStat = response.optInt("upstat", 0);
                if (1 == upStat) {
                    String orderStat = response.optString("order_stat", "0");
                    if ("1".equals(orderStat)) {
                        return SUCCESS_RESULT;
                    }

                    // 订单失败
                    return new Result<>(buildErrorMessage(response), false, 3);
                }
            }

            return PROCESSING_RESULT;
        }

        @Override
        public final Result<Void> onNoResponse() {
            return PROCESSING_RESULT;
        }
    }

    /**
     * Ignores upstat: a success stat alone decides between success and failure, and any other
     * stat, including a missing one, keeps polling.
     */
    static final class BasicResultHandler implements InquiryResultHandler {
        @Override
        public final Result<Void> parseResponse(JSONObject response) {
            String stat = response.optString("stat", "error");
            if ("success".equals(stat)) {
                String orderStat = response.optString("order_stat", "0");
                if ("1".equals(orderStat)) {
                    return SUCCESS_RESULT;
                }

                return new Result<>(buildErrorMessage(response), false, 3);
            }

            return PROCESSING_RESULT;
        }

        @Override
        public final Result<Void> onNoResponse() {
            return PROCESSING_RESULT;
        }
    }
}
