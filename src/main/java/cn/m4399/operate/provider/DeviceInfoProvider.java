/*
 * Assembles the device description JSON sent with SDK requests from game config, user, channel,
 * identifiers and hardware and network values. init() fills the channel, the game version and any
 * device model override; before it runs, gameVersion is empty and the version code is 0.
 * buildDeviceJson leaves its object open, buildUidJson adds UID and closes it, and
 * wrapDeviceParams places the text under the form key "device". buildBasicJson is a separate,
 * smaller object without device identifiers.
 */
package cn.m4399.operate.provider;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import app.operate.AppHelper;
import app.operate.JsonMap;
import app.operate.Logger;
import app.operate.NetworkUtils;
import app.operate.ResourceUtils;
import app.operate.SdkContext;
import app.res.OperateConfig;
import app.res.PaySdk;
import app.store2.FileUtils;
import app.store2.PrefStore;
import app.store2.PrefValues;
import cache.ResultCallback;
import cache.TimedCache;

final class DeviceInfoProvider {
    /**
     * Supplies DEVICE_IDENTIFIER through getDeviceId; the UDID field comes from udidProvider
     * instead.
     */
    private final UdidProvider udidHolder = new UdidProvider();
    private String deviceModelVersion = NetworkUtils.version;
    private String gameVersion = "";
    private String deviceModel = NetworkUtils.model;
    private long gameVersionCode = 0;

    /**
     * Caches the network type for one minute, so repeated builds don't query it each time.
     */
    private final DeviceInfoTask infoTask = new DeviceInfoTask();

    final AntiFraudProvider sdkCache = new AntiFraudProvider();

    private final ChannelHelper channelInfo = new ChannelHelper();
    private final GameBoxUdidProvider udidProvider = new GameBoxUdidProvider();
    /**
     * Computed on the first full build and reused afterwards, because the ternary below assigns
     * it.
     */
    private String screenResolution;

    DeviceInfoProvider() {
        new CryptoParams();
    }

    /**
     * Returns the stringer with the object still open so callers can append more keys;
     * buildUidJson adds UID and calls endObject.
     */
    private JSONStringer buildDeviceJson() throws JSONException {
        final OperateSdk sdk = OperateSdk.getInstance();
        final OperateConfig config = PaySdk.getInstance().getConfig();
        final JSONStringer stringer = new JSONStringer();
        final String serverId = sdk.getUser() == null ? "" : sdk.getUser().server;
        JSONStringer object = stringer.object()
                .key("DEVICE_IDENTIFIER").value(getDeviceId())
                .key("PLATFORM_TYPE").value("Android")
                .key("SDK_VERSION").value(OperateSdk.getSdkVersion())
                .key("GAME_KEY").value(config == null ? "" : config.getGameKey())
                .key("GAME_VERSION").value(gameVersion)
                .key("GAME_VERSION_CODE").value(gameVersionCode)
                .key("BID").value(SdkContext.getContext().getPackageName())
                .key("RUNTIME").value(AppHelper.getHostName())
                .key("CANAL_IDENTIFIER").value(PrefStore.getStringValue("CANAL_IDENTIFIER", ""))
                .key("UDID").value(udidProvider.getUdid())
                .key("DEBUG").value(config == null ? "" : String.valueOf(config.isDebugEnabled()))
                .key("VIP_INFO").value(sdk.getUser() == null ? "" : sdk.getUser().vipInfo)
                .key("TEAM").value(sdk.getConfig() == null
                        || sdk.getConfig().basic == null
                        ? "" : sdk.getConfig().basic.team);
        // SERVER_SERIAL is written only when the user has a non-empty server, so the key is absent
        // rather than empty.
        if (!TextUtils.isEmpty(serverId)) {
            stringer.key("SERVER_SERIAL").value(serverId);
        }

        // The default is true, so until the agreement flag is stored as false (including on a
        // fresh install), only the basic fields above are sent and no hardware or network data is
        // read.
        if (PrefStore.getBooleanValue("key_need_agree", true)) {
            return stringer;
        }
        // The resolution is width "*" height, for example 1080 and 2340 give "1080*2340".
        stringer
                .key("SCREEN_RESOLUTION").value(screenResolution == null ?
                        screenResolution = ResourceUtils.getScreenWidth()
                                + "*" + ResourceUtils.getDisplayMetrics().heightPixels : screenResolution)
                .key("DEVICE_MODEL").value(deviceModel)
                .key("DEVICE_MODEL_VERSION").value(deviceModelVersion)
                .key("SYSTEM_VERSION").value(NetworkUtils.version)
                .key("GAME_BOX_VERSION").value(AppHelper.getGameVersionName())
                .key("NETWORK_TYPE").value(infoTask.getValue());

        // The anti-fraud device id is passed as the default for the pref key game_mock_sm_key;
        // DEVICE_IDENTIFIER_SM is left out when the resulting value is empty.
        final String smDeviceId = PrefValues.readString("game_mock_sm_key", sdkCache.getDeviceId());
        if (!TextUtils.isEmpty(smDeviceId)) {
            stringer.key("DEVICE_IDENTIFIER_SM").value(smDeviceId);
        }
        return stringer;
    }

    private JsonMap<String, String> wrapDeviceParams(String deviceParams) {
        final JsonMap<String, String> params = new JsonMap<>();
        params.put("device", deviceParams);
        return params;
    }

    /**
     * On a JSONException the result falls back to the empty object "{}", so callers always get
     * parseable text.
     */
    private String buildUidJson(String uid) {
        try {
            return buildDeviceJson()
                    .key("UID").value(uid)
                    .endObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "{}";
        }
    }

    final String getChannel() {
        return PrefStore.getStringValue("CANAL_IDENTIFIER", "");
    }

    final JsonMap<String, String> getDeviceParams() {
        return wrapDeviceParams(getUidParamsDefault());
    }

    final JsonMap<String, String> getUidParams(String uid) {
        return wrapDeviceParams(buildUidJson(uid));
    }

    /**
     * Holds no device identifiers or user data; InitTask sends it as the conf-init body when the
     * task is constructed.
     */
    final String buildBasicJson() {
        final OperateConfig config = PaySdk.getInstance().getConfig();
        try {
            return new JSONStringer().object()
                    .key("SDK_VERSION").value(OperateSdk.getSdkVersion())
                    .key("GAME_KEY").value(config == null ? "" : config.getGameKey())
                    .key("GAME_VERSION").value(gameVersion)
                    .key("GAME_VERSION_CODE").value(gameVersionCode)
                    .key("BID").value(SdkContext.getContext().getPackageName())
                    .key("RUNTIME").value(AppHelper.getHostName())
                    .key("CANAL_IDENTIFIER").value(PrefStore.getStringValue("CANAL_IDENTIFIER", ""))
                    .endObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "{}";
        }
    }

    final String getUidParamsDefault() {
        if (PaySdk.getInstance().getConfig() != null) {
            PaySdk.getInstance().getConfig().getClass();
        }
        final UserModel user = OperateSdk.getInstance().getUser();
        // A missing user or uid becomes an empty UID rather than a null value.
        return buildUidJson(user == null || user.uid == null ? "" : user.uid);
    }

    final String getDeviceId() {
        return udidHolder.getUdid();
    }

    final String getDeviceModel() {
        return deviceModel;
    }

    /**
     * The anti-fraud SDK is started here only after the user has agreed; OperateSdk.resetAgreement
     * starts it separately.
     */
    final void init() {
        if (!PrefStore.getBooleanValue("key_need_agree", true)) {
            AntiFraudProvider.initSmSdk();
        }

        // Channel lookup order: stored pref, then the manifest meta-data FTNN_CHANNEL_ID, then an
        // asynchronous ChannelLoadTask.
        if (TextUtils.isEmpty(PrefStore.getStringValue("CANAL_IDENTIFIER", ""))) {
            String channel = "";
            Context context = SdkContext.getContext();
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo.metaData != null && applicationInfo.metaData.containsKey("FTNN_CHANNEL_ID")) {
                    // The meta-data value may be a non-string type such as an integer, so it is
                    // converted with String.valueOf.
                    channel = String.valueOf(applicationInfo.metaData.get("FTNN_CHANNEL_ID"));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(channel)) {
                PrefStore.saveString("CANAL_IDENTIFIER", channel);
            } else if (!ChannelHelper.loaded) {
                // The static flag is set before the task starts, so later init calls in the same
                // process never launch a second load.
                ChannelHelper.loaded = true;
                ChannelHelper.ChannelLoadTask task = new ChannelHelper.ChannelLoadTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }
        }


        udidProvider.requestUdid();

        // Device model and version may be overridden by a json file on external storage.
        final File deviceFile = new File("/mnt/sdcard/model.json");
        if (deviceFile.exists() && deviceFile.canRead()) {
            String text = FileUtils.readText(new File("/mnt/sdcard/model.json"));
            if (!TextUtils.isEmpty(text)) {
                try {
                    // Line breaks and tabs are stripped before parsing.
                    text = text.replaceAll("[\r\n\t]", "");
                    JSONObject json = new JSONObject(text);
                    // A missing "model" keeps the current model, but a missing "version" clears
                    // the model version to an empty string.
                    deviceModel = json.optString("model", deviceModel);
                    deviceModelVersion = json.optString("version", "");
                } catch (JSONException e) {
                    Logger.debug(e.getMessage());
                }
            }
        }

        // The version values are set before the debug log below, which builds the full device JSON
        // and would otherwise show empty versions.
        gameVersion = AppHelper.getVersionName();
        gameVersionCode = AppHelper.getVersionCode();

        Logger.debugFormat("DeviceProvider had init: %s", getUidParamsDefault());
    }

    final void setUdid(String udid) {
        udidProvider.setUdid(udid);
    }

    final String getUdid() {
        return udidProvider.getUdid();
    }

    /**
     * A TimedCache with a lifetime of 1000 * 60 = 60000 ms, whose fetchValue reads the current
     * network type.
     */
    static final class DeviceInfoTask extends TimedCache {
        public DeviceInfoTask() {
            super(1000L * 60);
        }

        @Override
        protected final Object fetchValue() {
            return NetworkUtils.getNetworkType();
        }

        protected void fetch(JsonMap jsonMap, ResultCallback callback) {
            throw new AbstractMethodError();
        }
    }
}
