package check;

import app.operate.AppChecks;
import app.operate.ResourceUtils;
import app.res.OperateErrorListener;
import app.res.ResourceIds;

/**
 * The check before a web page of the SDK opens: code 0 when the network is there.
 */
public final class PreCheck {
    private PreCheck() {
    }

    public static void run(OperateErrorListener listener) {
        if (AppChecks.isNetworkAvailable()) {
            listener.onError(0, "");
        } else {
            listener.onError(184, ResourceUtils.getString(ResourceIds.m4399_network_error_no_connection));
        }
    }
}
