/*
 * Process-wide singleton that builds shared request metadata once and then issues
 * face-verification session requests. init stores both configs and builds extraParams, a map of
 * JSON strings describing the SDK, the host app and the device. requestVerify must come after
 * init, since it reads appConfig and copies extraParams. Each request starts from that copy, adds
 * user and order fields, and posts them, with the reply typed as FaceVerifyArgs for the callback.
 */
package faceverify;

import util.HashUtils;

import model.AppConfig;
import model.UserOrder;
import model.VerifyConfig;

import android.content.Context;
import android.content.pm.PackageInfo;

import app.operate.AppHelper;
import app.operate.JsonMap;
import app.operate.Logger;
import app.operate.NetworkUtils;
import app.operate.ResultCallback;

import cn.m4399.operate.support.network.Request;

import java.util.Map;

import org.json.JSONStringer;

public final class FaceVerifyManager {
    private static final FaceVerifyManager instance = new FaceVerifyManager();
    private final HashUtils lock = new HashUtils();
    private AppConfig appConfig;
    private VerifyConfig verifyConfig;
    private JsonMap<String, String> extraParams;

    private FaceVerifyManager() {
    }

    public static FaceVerifyManager getInstance() {
        return instance;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public void requestVerify(
            UserOrder userOrder,
            ResultCallback<FaceVerifyArgs> callback
    ) {
        // Works on a copy so the per-request fields below never leak into the shared extraParams;
        // they are put after the copy, so they replace any extra key of the same name.
        JsonMap<String, String> params = copyParams();
        params.put("platform", "1");
        params.put("appid", appConfig.appId);
        params.put("group", "2");
        params.put("uid", userOrder.uid);
        params.put("orderNo", userOrder.orderNo);
        params.put("passthrogh", "{}");
        params.put("time", String.valueOf(System.currentTimeMillis()));
        Request request = Request.post();
        request.setUrl("https://service.nimbusapi.example/facedetector/index.html");
        request.addBodyParams(params);
        request.enqueueAs(FaceVerifyArgs.class, callback);
    }

    public JsonMap<String, String> copyParams() {
        JsonMap<String, String> params = new JsonMap<>();
        for (Map.Entry<String, String> entry : extraParams.entrySet())
            params.put(entry.getKey(), entry.getValue());
        return params;
    }

    public void init(
            Context context,
            AppConfig appConfig,
            VerifyConfig verifyConfig
    ) {
        this.appConfig = appConfig;
        this.verifyConfig = verifyConfig;

        String appid = appConfig.appId;
        String package_name = context.getPackageName();
        JsonMap<String, String> exParams = new JsonMap<>();
        /* info: sdk */
        JSONStringer stringer = new JSONStringer();
        // Each section has its own try block, so a failure while building one only omits that key
        // and the other sections are still sent.
        try {
            exParams.put("sdk", stringer.object()
                    .key("versionName").value("1.0.1-SNAPSHOT")
                    .key("versionCode").value(8L)
                    .endObject().toString());
        } catch (Exception ignored) {
        }
        /* info: app */
        try {
            PackageInfo pkgInfo = AppHelper.getPackageInfo(package_name);
            // When no package info is returned, the app key is left out and the map holds only sdk
            // and device.
            if (pkgInfo != null) {
                stringer = new JSONStringer();
                exParams.put("app", stringer.object()
                        .key("appid").value(appid)
                        .key("group").value("2")
                        .key("pkgName").value(pkgInfo.packageName)
                        .key("versionName").value(pkgInfo.versionName)
                        .key("versionCode").value(pkgInfo.versionCode)
                        .endObject().toString());
            }
        } catch (Exception ignored) {
        }
        /* info: device */
        try {
            exParams.put("device", new JSONStringer().object()
                    .key("platform").value("Android")
                    .key("model").value(NetworkUtils.model)
                    .key("version").value(NetworkUtils.version)
                    .key("apiLevel").value(NetworkUtils.sdkInt)
                    .endObject().toString());
        } catch (Exception ignored) {
        }
        // Assigned only after all three sections have been attempted, so a repeated init replaces
        // the metadata as a whole.
        extraParams = exParams;

        Logger.debugFormat("Initialize Nimbus Face Verify: %s, %s", appConfig, verifyConfig);
    }

    public VerifyConfig getVerifyConfig() {
        // Creates a default config on first call when init has not supplied one, so callers never
        // receive null.
        if (null == verifyConfig) {
            verifyConfig = new VerifyConfig();
        }
        return verifyConfig;
    }
}
