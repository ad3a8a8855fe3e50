/*
 * Fetches the current complaint notice for the user and shows it in a NoticeDialog. show() posts
 * the device parameters plus the user state asynchronously, and the reply is parsed into a
 * NoticeModel. On success the callback builds the dialog from the model's title and content. It
 * also attaches a dismiss listener that may report the notice closed and then shows VipNotice.
 */
package app.notice;

import solvevo.SolveVo;

import app.coupon.VipNotice;
import app.operate.Result;
import app.operate.ResultCallback;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.network.Request;

import java.util.HashMap;

public final class ComplaintNotice {

    private ComplaintNotice() {
    }

    public static void show() {
        SolveVo.loadAds();

        ResultCallback<NoticeModel> noticeCallback = new ResultCallback<NoticeModel>() {
            @Override
            public void onResult(Result<NoticeModel> result) {
                if (result.isSuccess()) {
                    final NoticeModel model = result.getData();
                    NoticeDialog noticeDialog = new NoticeDialog(model.title, model.content);
                    noticeDialog.setOnDismissListener(new NoticeDismissListener(model));
                    noticeDialog.show();
                } else if (result.getCode() == 10605) {
                    new VipNotice().showNotice();
                }
            }
        };
        HashMap<String, String> params = OperateSdk.getInstance().getDeviceParams();
        params.put("state", OperateSdk.getInstance().getUser().state);

        Request request = Request.post();
        request.setUrl("https://m.sdk-api.example/openapiv2/complaint-notice.html");
        request.addBodyParams(params);
        request.enqueueAs(NoticeModel.class, noticeCallback);
    }

}
