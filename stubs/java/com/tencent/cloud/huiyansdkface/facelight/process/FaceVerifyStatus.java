/*
 * Stand-in for the face verification vendor SDK (see WbCloudFaceVerifySdk): the check mode that
 * the face-verify server names in its launch arguments.
 */
package com.tencent.cloud.huiyansdkface.facelight.process;

public final class FaceVerifyStatus {
    public enum Mode {
        GRADE
    }
}
