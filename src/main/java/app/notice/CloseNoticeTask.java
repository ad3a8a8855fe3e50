/*
 * Runnable that posts the notice id, the device parameters and the current user's state to the
 * close-notice endpoint.
 */
package app.notice;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.support.network.Request;

import java.util.HashMap;

final class CloseNoticeTask implements Runnable {
    final int noticeId;

    CloseNoticeTask(int nid) {
        this.noticeId = nid;
    }

    public final void run() {
        HashMap<String, String> params = OperateSdk.getInstance().getDeviceParams();
        params.put("state", OperateSdk.getInstance().getUser().state);
        params.put("nid", String.valueOf(noticeId));

        Request request = Request.post();
        request.setUrl("https://m.sdk-api.example/openapiv2/complaint-closeNotice.html");
        request.addBodyParams(params);
        // The request runs synchronously and its reply is discarded; NoticeDismissListener runs
        // this task on its own Thread.
        request.executeSync();
    }
}
