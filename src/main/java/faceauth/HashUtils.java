package faceauth;

import android.app.Activity;

import app.operate.Result;
import app.operate.ResultCallback;
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import faceverify.FaceVerifyArgs;
import faceverify.FaceVerifyManager;
import model.AppConfig;
import model.UserOrder;
import model.VerifyConfig;
import net.ResultListener;

/**
 * Face verification against an order: the face-verify server gives the vendor SDK's launch
 * arguments for the user's order, then the vendor SDK checks the face. The listener gets 200 when
 * the face passed, 0 when it did not, or the server's code otherwise (201: no verification allowed
 * now; 184: no connection).
 */
public final class HashUtils {

    public static void verifyFace(final Activity activity, String gameKey, String uid, String orderNo,
                                  final ResultListener listener) {
        final FaceVerifyManager manager = FaceVerifyManager.getInstance();
        if (manager.getAppConfig() == null || !manager.getAppConfig().appId.equals(gameKey)) {
            manager.init(activity, new AppConfig(gameKey), new VerifyConfig());
        }
        manager.requestVerify(new UserOrder(uid, orderNo), new ResultCallback<FaceVerifyArgs>() {
            @Override
            public void onResult(Result<FaceVerifyArgs> result) {
                if (!result.isSuccess() || result.getCode() != 200) {
                    listener.onResult(result.getCode(), result.getMessage());
                    return;
                }
                WbCloudFaceVerifySdk.startVerify(activity,
                        result.getData().buildBundle(manager.getVerifyConfig()),
                        new WbCloudFaceVerifySdk.VerifyListener() {
                            @Override
                            public void onFinish(boolean passed, String message) {
                                listener.onResult(passed ? 200 : 0, message);
                            }
                        });
            }
        });
    }
}
