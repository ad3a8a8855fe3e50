/*
 * Stand-in for the SDK's native library, libm4399OperateSDKNative.so, which is outside code that
 * can't be had. OperateInit only loads it (init fails without it) and calls none of its functions,
 * so it holds nothing but the load hook that tells the VM which JNI version it needs.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
