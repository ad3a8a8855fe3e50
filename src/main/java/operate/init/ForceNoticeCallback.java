/*
 * Handles the abnormal-check reply. Only code 105 with a JSON body opens the kickoff countdown. It
 * uses content as the message, btn_ok as the label (by default the localized confirm text) and
 * time as the seconds (30 by default).
 */
package operate.init;

import app.res.ResourceIds;
import app.operate.ResourceUtils;
import app.operate.Result;
import app.operate.ResultCallback;
import app.domain.JsonResponseParser;

import org.json.JSONObject;

final class ForceNoticeCallback implements ResultCallback<JsonResponseParser> {
    @Override
    public final void onResult(Result<JsonResponseParser> result) {
        if (result.getCode() == 105) {
            JSONObject data = result.getData().getResponse();
            if (data != null) {
                String content = data.optString("content");
                String btnOK =
                        data.optString(
                                "btn_ok", ResourceUtils.getString(ResourceIds.m4399_action_confirm));
                CountdownKickoffDialog.showKickoff(data.optInt("time", 30), content, btnOK);
            }
        }
    }
}
