/*
 * Polls an order's payment status by order id, reading a plain-text body rather than JSON. Each
 * attempt's StatusCall maps the body: "1" becomes success (code 0), "3" becomes cancelled (code
 * 1), and "0" or anything else becomes the processing default (code 2). Code 1 is added to the
 * terminal set here, so a cancellation stops polling. When the budget runs out, the processing
 * default is reported.
 */
package app.inquiry;

import app.operate.Logger;
import app.operate.Result;
import app.operate.ResultCallback;
import app.res.ResourceIds;
import util.StringUtils;

import cn.m4399.operate.support.network.Request;
import cn.m4399.operate.support.network.Response;

import java.util.concurrent.Callable;

public final class PaymentInquiry extends InquiryTask {

    public PaymentInquiry(String orderId, ResultCallback<Void> callback) {
        super(callback);

        inquiryUrl = StringUtils.concat("https://pay.example/v3/netpay/ministat?porder=", orderId);

        Logger.debugFormat("======> %s", toString());
    }

    @Override
    protected Result<Void> errorResult() {
        return defaultResult;
    }

    @Override
    protected boolean isTerminal(Result<Void> value) {
        // Example: body "3" yields code 1, which the base class would retry but which ends polling
        // here.
        return super.isTerminal(value) || value.getCode() == 1;
    }

    @Override
    protected Callable<Result<Void>> createCall() {
        return new StatusCall();
    }

    private final class StatusCall implements Callable<Result<Void>> {
        private final Request request;

        StatusCall() {
            this.request = Request.get();
            this.request.setUrl(inquiryUrl);
        }

        @Override
        public final Result<Void> call() throws Exception {
            Response response = request.executeSync();
            Logger.debugFormat("---------: %s, %s", response, response.getBodyString());

            Result<Void> result;
            int code = response.getStatusCode();
            if (code == 0) {
                String content = response.getBodyString();

                if ("0".equals(content)) {
                    result = defaultResult;
                } else if ("1".equals(content)) {
                    result = new Result<>(0,
                            ResourceIds.m4399_ope_pay_status_success_details, true);
                } else if ("3".equals(content)) {
                    result = new Result<>(1,
                            ResourceIds.m4399_ope_pay_status_cancelled_details, false);
                } else {
                    result = defaultResult;
                }
            } else {
                // A non-zero transport status gives code 188, which is not terminal, so another
                // attempt follows while budget remains.
                result = new Result<>(188, ResourceIds.m4399_ope_pay_status_processing_details, false);
            }

            return result;
        }
    }
}
