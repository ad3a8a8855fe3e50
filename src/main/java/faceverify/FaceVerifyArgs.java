/*
 * Holds the arguments and outcome of one face-verification request, filled from the server's JSON
 * reply and handed to the verification SDK. The reply code picks the path: isSuccess stores it in
 * resultCode and checks the body, then parse reads the session fields for 200 or the success flag
 * for 201. buildBundle packs the session fields into the SDK launch Bundle with fixed UI options.
 * toParamMap turns the same fields back into string parameters.
 */
package faceverify;

import model.VerifyConfig;

import android.os.Bundle;

import app.domain.JsonRuleChecker;
import app.json.callback.JsonResultHandler;
import app.operate.JsonMap;

import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import org.json.JSONObject;

public final class FaceVerifyArgs implements JsonResultHandler {
    /**
     * Mutable default read when each instance is constructed, so changing it affects only
     * instances created afterwards.
     */
    public static FaceVerifyStatus.Mode defaultMode = FaceVerifyStatus.Mode.GRADE;
    // code=200 args
    public String faceId;
    public String agreementNo;
    public String appId;
    public String appVersion;
    public String nonce;
    public String userId;
    public String sign;
    private FaceVerifyStatus.Mode verifyMode = defaultMode;
    public String keyLicence;
    // code=201 result, and the response code
    public int successFlag;
    public int resultCode;

    public Bundle buildBundle(VerifyConfig vc) {
        Bundle args = new Bundle();
        // Packs the nine session fields into one serializable SDK argument; any field parse never
        // set is passed as null.
        args.putSerializable("inputData", new WbCloudFaceVerifySdk.InputData(
                faceId, agreementNo, appId,
                appVersion, nonce, userId, sign, verifyMode, keyLicence
        ));
        args.putString("WBFaceVerifyLanguage", "WBFaceVerifyLanguage_zh_cn");

        // Result pages, video upload, voice prompts and SDK logging are switched off, and a white
        // colour mode is requested.
        args.putBoolean("showSuccessPage", false);
        args.putBoolean("showFailPage", false);
        args.putString("colorMode", "white");
        args.putBoolean("videoUpload", false);
        args.putBoolean("playVoice", false);
        String demoTip = "本demo提供的appId仅用于体验，实际生产请使用控制台给您分配的appId！";
        args.putString("customerLongTip", demoTip);
        // 比对模式
        args.putString("compareType", "idCard");
        // 是否启动sdk中的日志输出
        args.putBoolean("isEnableLog", false);
        return args;
    }


    @Override
    public boolean isSuccess(int code, JSONObject body) {
        // Stored because parse takes no code argument and branches on this field; a missing code
        // reads as 0 and is rejected.
        resultCode = body.optInt("code");
        // Code 201 is accepted without inspecting the body; for 200 the verdict comes from a
        // checker configured with result, result.faceId and result.agreementNo.
        if (resultCode == 201) return true;
        if (resultCode == 200) {
            JsonRuleChecker rc = new JsonRuleChecker();
            rc.addOptionalPath("result");
            rc.addOptionalPath("result", "faceId");
            rc.addOptionalPath("result", "agreementNo");
            return rc.validate(body);
        }
        return false;
    }


    @Override
    public void parse(JSONObject body) {
        // Relies on resultCode stored by isSuccess, so it must run after isSuccess on the same
        // reply; any other code leaves every field untouched.
        if (resultCode == 200) {
            faceId = body.optString("faceId");
            agreementNo = body.optString("agreementNo");
            appId = body.optString("openApiAppId");
            appVersion = body.optString("openApiAppVersion");
            nonce = body.optString("openApiNonce");
            userId = body.optString("openApiUserId");
            sign = body.optString("openApiSign");
            // The string must exactly match an enum constant name or valueOf throws; a missing key
            // falls back to GRADE.
            verifyMode = FaceVerifyStatus.Mode.valueOf(
                    body.optString("verifyMode", "GRADE")
            );
            keyLicence = body.optString("keyLicence");
        } else if (resultCode == 201) successFlag = body.optInt("isSuccess");
    }

    public JsonMap<String, String> toParamMap() {
        JsonMap<String, String> params = new JsonMap<>();
        params.put("faceId", faceId);
        params.put("agreementNo", agreementNo);
        params.put("openApiAppId", appId);
        params.put("openApiAppVersion", appVersion);
        params.put("openApiNonce", nonce);
        params.put("openApiUserId", userId);
        params.put("openApiSign", sign);
        params.put("verifyMode", String.valueOf(verifyMode));
        params.put("keyLicence", keyLicence);
        params.put("isSuccess", String.valueOf(successFlag));
        return params;
    }

    @Override
    public String toString() {
        return "FvArgs{" +
                "faceId='" + faceId + '\'' +
                ", agreementNo='" + agreementNo + '\'' +
                ", openApiAppId='" + appId + '\'' +
                ", openApiAppVersion='" + appVersion + '\'' +
                ", openApiNonce='" + nonce + '\'' +
                ", openApiUserId='" + userId + '\'' +
                ", openApiSign='" + sign + '\'' +
                ", verifyMode=" + verifyMode +
                ", keyLicence='" + keyLicence + '\'' +
                ", code=" + resultCode +
                ", isSuccess=" + successFlag +
                '}';
    }
}
