/*
 * Stand-in for the face verification vendor SDK, which Maven Central does not serve. It is not the
 * vendor's code: it takes the launch arguments the SDK builds (FaceVerifyArgs.buildBundle) and, in
 * place of a camera and the vendor's service, answers with what the host or a test has set
 * (setAnswer; by default the face does not pass).
 */
package com.tencent.cloud.huiyansdkface.facelight.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

public final class WbCloudFaceVerifySdk {

    /** The launch arguments of one face check, as the face-verify server gives them. */
    public static final class InputData implements Serializable {
        public final String faceId;
        public final String agreementNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        public InputData(String faceId, String agreementNo, String openApiAppId, String openApiAppVersion,
                         String openApiNonce, String openApiUserId, String openApiSign,
                         FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.faceId = faceId;
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }
    }

    /** Gets the end of one face check. */
    public interface VerifyListener {
        void onFinish(boolean passed, String message);
    }

    private static volatile boolean passes;

    /** What the next face checks answer: set by the host or a test. */
    public static void setAnswer(boolean pass) {
        passes = pass;
    }

    /**
     * Checks the face for the given launch arguments and answers on the main thread. Arguments
     * without a face id or a signature fail.
     */
    public static void startVerify(Context context, Bundle args, final VerifyListener listener) {
        Serializable data = args == null ? null : args.getSerializable("inputData");
        final InputData input = data instanceof InputData ? (InputData) data : null;
        final boolean valid = input != null && notEmpty(input.faceId) && notEmpty(input.openApiSign);
        final boolean passed = valid && passes;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(passed, !valid ? "invalid launch arguments"
                        : passed ? "face verified" : "face not verified");
            }
        });
    }

    private static boolean notEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
