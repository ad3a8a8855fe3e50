/*
 * Polls an inquiry URL and hands the JSON reply to a pluggable InquiryResultHandler, on top of
 * InquiryTask's retry loop. Each attempt builds a fresh ProcessedStatusCall. A transport status of
 * 0 passes the JSON body to the handler; any other status becomes a non-terminal failure, so
 * InquiryTask tries again. When the retry budget runs out, errorResult lets the handler choose the
 * final answer.
 */
package app.inquiry;

import app.operate.Logger;
import app.operate.Result;
import app.operate.ResultCallback;
import app.res.ResourceIds;

import cn.m4399.operate.support.network.Request;
import cn.m4399.operate.support.network.Response;

import java.util.concurrent.Callable;

import org.json.JSONObject;

public final class ConfiguredInquiry extends InquiryTask {
    private final InquiryResultHandler processor;

    public ConfiguredInquiry(String url, InquiryResultHandler processor,
            ResultCallback<Void> callback) {
        super(callback);

        // Must be set before the first attempt, because each call object reads inquiryUrl when it
        // is constructed.
        inquiryUrl = url;
        this.processor = processor;

        Logger.debugFormat("======> %s", toString());
    }

    @Override
    protected Result<Void> errorResult() {
        return processor.onNoResponse();
    }

    @Override
    protected Callable<Result<Void>> createCall() {
        return new ProcessedStatusCall();
    }

    private final class ProcessedStatusCall implements Callable<Result<Void>> {
        private final Request request;

        /**
         * Built once per attempt by createCall, so every retry sends a new GET request.
         */
        ProcessedStatusCall() {
            this.request = Request.get();
            this.request.setUrl(inquiryUrl);
        }

        @Override
        public final Result<Void> call() throws Exception {
            Response response = request.executeSync();

            Result<Void> result;
            int code = response.getStatusCode();
            // Codes 185 and 188 below are neither 0 nor 3, so InquiryTask treats them as
            // non-terminal and retries while budget remains.
            if (code == 0 ) {
                JSONObject content = response.getJsonObject();
                if (null == content) {
                    result = new Result<>(185, ResourceIds.m4399_ope_pay_status_processing_details, false);
                } else {
                    result = processor.parseResponse(content);
                }
            } else {
                result = new Result<>(188, ResourceIds.m4399_ope_pay_status_processing_details, false);
            }

            return result;
        }
    }
}
