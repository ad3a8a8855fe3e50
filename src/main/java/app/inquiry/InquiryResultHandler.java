/*
 * Contract for turning an inquiry's JSON reply into a Result, plus the fallback used once retries
 * run out. SUCCESS_RESULT (code 0) ends polling and PROCESSING_RESULT (code 2) keeps it going.
 */
package app.inquiry;

import app.operate.Result;
import app.res.ResourceIds;

import org.json.JSONObject;

public interface InquiryResultHandler {
    Result<Void> SUCCESS_RESULT = new Result<>(0,
            ResourceIds.m4399_ope_pay_status_success_details, true);
    Result<Void> PROCESSING_RESULT = new Result<>(2,
            ResourceIds.m4399_ope_pay_status_processing_details, true);

    Result<Void> parseResponse(JSONObject response);

    Result<Void> onNoResponse();
}
