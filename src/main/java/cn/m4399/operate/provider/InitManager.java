/*
 * Runs SDK initialisation as three sequential POST requests on the SDK executor: conf-init, then
 * func-switch, then conf. Each step's parsed result is kept on the InitTask, so running the same
 * task again skips finished steps and resumes at the one that failed. A failure posts a
 * ResultDispatcher to the main looper, and success posts an InitFinisher, so the result is
 * delivered on the main thread. The conf-init body is fixed when the task is constructed.
 */
package cn.m4399.operate.provider;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import app.domain.JsonRuleChecker;
import event.ErrorReporter;
import app.json.callback.JsonResultHandler;
import app.operate.JsonMap;
import app.operate.Result;
import app.operate.ResultCallback;
import app.operate.SdkContext;
import cn.m4399.operate.support.network.Request;

/**
 * Init the environment for sdk, such getting a config from server.
 */
public final class InitManager {
    ConfigModel config;
    /**
     * startInit reuses this task, while init() replaces it.
     */
    InitTask initTask;

    /**
     * Restarts the existing task, resuming from its first unfinished step; init() must have set
     * initTask first.
     */
    static void startInit(final Activity activity, InitManager self, ResultCallback inited) {
        self.initTask.start(new ConfigResultCallback(activity, self, inited));
    }

    /**
     * Init SDK
     *
     * @param inited Result can get ConfigModel or error.
     */
    public final void init(Activity context, ResultCallback<ConfigModel> inited) {
        // A fresh task discards any progress made by an earlier one, so every step runs again.
        initTask = new InitTask();
        initTask.start(new ConfigResultCallback(context, this, inited));
    }

    /**
     * Accepts a response only when its "code" equals 200, and keeps the "sdk_check" object, which
     * is null when the response has none.
     */
    private static final class SdkCheckParser implements JsonResultHandler {
        JSONObject sdkCheck;

        @Override
        public final boolean isSuccess(int statusCode, JSONObject json) {
            JsonRuleChecker jsonRuleChecker = new JsonRuleChecker();
            jsonRuleChecker.addExpectedValue(200, "code");
            return jsonRuleChecker.validate(json);
        }

        @Override
        public final void parse(JSONObject json) {
            sdkCheck = json.optJSONObject("sdk_check");
        }
    }

    /**
     * Requires code 200 with an optional "result" path, and keeps the whole JSON for InitFinisher
     * to load into the config later.
     */
    static final class ResultParser implements JsonResultHandler {
        JSONObject json;

        @Override
        public final boolean isSuccess(int i, JSONObject jsonObject) {
            JsonRuleChecker jsonRuleChecker = new JsonRuleChecker();
            jsonRuleChecker.addExpectedValue(200, "code");
            jsonRuleChecker.addOptionalPath("result");
            return jsonRuleChecker.validate(jsonObject);
        }

        @Override
        public final void parse(JSONObject jsonObject) {
            this.json = jsonObject;
        }
    }

    static final class InitTask implements Runnable {
        private final Request confInitRequest;
        private final Request funcSwitchRequest;
        private final Request confRequest;

        SdkCheckParser sdkCheckParser;
        ResultParser resultParser;
        ResultCallback<ConfigModel> callback;
        ConfigModel config;

        /**
         * Bound to the main looper, so ResultDispatcher and InitFinisher run on the UI thread even
         * though run() executes on the executor.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        /**
         * The requests are built once and reused on every run, so the conf-init body reflects the
         * device state when the task was created.
         */
        InitTask() {
            Request confInit = Request.post();
            confInit.setUrl("https://api.example/openapiv2/conf-init.html");
            confInit.addBodyParam("data", OperateSdk.getInstance().deviceProvider.buildBasicJson());
            confInitRequest = confInit;
            Request funcSwitch = Request.post();
            funcSwitch.setUrl("https://api.example/openapiv2/func-switch.html");
            funcSwitchRequest = funcSwitch;
            Request conf = Request.post();
            conf.setUrl("https://api.example/openapiv2/conf.html");
            confRequest = conf;
        }

        /**
         * Connection errors are not reported; other failures are submitted under action
         * "init.config" with the request params, status code and message.
         */
        private static void logInitFailure(JsonMap jsonMap, Result result) {
            if (result.isConnectError()) {
                return;
            }
            ErrorReporter errorReporter = new ErrorReporter();
            errorReporter.setAction("init.config");
            errorReporter.setParams(jsonMap);
            errorReporter.setStatusCode(result.getCode());
            errorReporter.setErrorResponse(result.getMessage());
            errorReporter.submit();
        }

        /**
         * The callback is replaced on each start, so only the latest caller receives the outcome.
         */
        final void start(ResultCallback<ConfigModel> resultCallback) {
            this.callback = resultCallback;
            SdkContext.getExecutor().submit(this);
        }

        @Override
        public final void run() {
            final DeviceInfoProvider device = OperateSdk.getInstance().deviceProvider;
            if (sdkCheckParser == null) {
                // A conf-init failure is dispatched without calling logInitFailure, unlike the two
                // later steps.
                final Result<SdkCheckParser> result = confInitRequest.executeSyncAs(SdkCheckParser.class);
                if (result.isSuccess()) {
                    sdkCheckParser = result.getData();
                } else {
                    handler.post(new ResultDispatcher(this, result));
                    return;
                }
            }
            // Device params are rebuilt on every run, so each later step sends the current device
            // and user state.
            final JsonMap<String, String> deviceParams = device.getDeviceParams();
            if (resultParser == null) {
                final Request request = funcSwitchRequest;
                request.addBodyParams(deviceParams);
                Result<ResultParser> execResult = request.executeSyncAs(ResultParser.class);
                if (execResult.isSuccess() == false) {
                    logInitFailure(deviceParams, execResult);
                    handler.post(new ResultDispatcher(this, execResult));
                    return;
                }
                resultParser = execResult.getData();
            }

            if (config == null) {
                confRequest.addBodyParams(deviceParams);
                Result<ConfigModel> configResult = confRequest.executeSyncAs(ConfigModel.class);
                if (configResult.isSuccess() == false) {
                    logInitFailure(deviceParams, configResult);
                    handler.post(new ResultDispatcher(this, configResult));
                    return;
                }
                config = configResult.getData();
                JSONObject sdkCheckJson = sdkCheckParser.sdkCheck;

                // 如果异常，设置一个 json 对象。
                if (sdkCheckJson == null) {
                    sdkCheckJson = new JSONObject();
                }
                // PromptConfig always receives a non-null object; without sdk_check it gets an
                // empty one.
                config.prompt = new ConfigModel.PromptConfig(sdkCheckJson);
            }
            // InitFinisher then loads the func-switch JSON onto the config that came from the conf
            // response.
            handler.post(new InitFinisher(this));
        }
    }
}
