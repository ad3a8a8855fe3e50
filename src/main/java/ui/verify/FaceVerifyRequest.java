package ui.verify;

import android.content.DialogInterface;
import android.text.TextUtils;

import app.domain.JsonResponseParser;
import app.operate.JsonMap;
import app.operate.ResourceUtils;
import app.operate.Result;
import app.operate.ResultCallback;
import app.res.ResourceIds;
import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.network.Request;

/**
 * Fetches the face-verify status popup for a status ("success", "limit", "fail", "maintain") and a
 * scene ("login", "play", "pay", "setting"). When the server gives none, a local one-button popup
 * with the status title is delivered instead, so the callback always gets a popup.
 */
public final class FaceVerifyRequest {

    public static void query(String orderNo, final String status, String scene,
                             final ResultCallback<FaceVerifyInfo> callback) {
        JsonMap<String, String> params = OperateSdk.getInstance().getDeviceParams();
        params.put("state", OperateSdk.getInstance().getUser().state);
        params.put("key", "sdk_fv_window");
        params.put("status", status);
        params.put("scene", scene);
        if (!TextUtils.isEmpty(orderNo)) {
            params.put("order_no", orderNo);
        }
        Request request = Request.post();
        request.setUrl("https://m.api.example/openapiv2/label-index.html");
        request.addBodyParams(params);
        request.enqueueAs(JsonResponseParser.class, new ResultCallback<JsonResponseParser>() {
            @Override
            public void onResult(Result<JsonResponseParser> result) {
                FaceVerifyInfo info;
                if (result.isSuccess() && result.getCode() == 200) {
                    info = new FaceVerifyInfo();
                    info.parseFrom(result.getData().getResponse());
                } else if ("maintain".equals(status)) {
                    info = new FaceVerifyInfo(0, ResourceUtils.getString(ResourceIds.m4399_ope_fv_status_maintain));
                } else if ("success".equals(status)) {
                    info = new FaceVerifyInfo(1, ResourceUtils.getString(ResourceIds.m4399_ope_fv_status_success));
                } else {
                    info = new FaceVerifyInfo(2, ResourceUtils.getString("limit".equals(status)
                            ? ResourceIds.m4399_ope_fv_status_limit : ResourceIds.m4399_ope_fv_status_fail));
                }
                callback.onResult(new Result<>(Result.SUCCESS, info));
            }
        });
    }

    /**
     * Like query, and closes the popup that asked (if any) before the new one is delivered.
     */
    public static void show(final DialogInterface dialog, String status, String scene,
                            final ResultCallback<FaceVerifyInfo> callback) {
        query(null, status, scene, new ResultCallback<FaceVerifyInfo>() {
            @Override
            public void onResult(Result<FaceVerifyInfo> result) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                callback.onResult(result);
            }
        });
    }
}
