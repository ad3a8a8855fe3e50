/*
 * Stand-in for the SDK's native library, libm4399OperateSDKNative.so, which is outside code that
 * can't be had. OperateInit loads it (init fails without it); its one function, TaskMerge.applyPatch,
 * merges an incremental upgrade: the patch is VCDIFF (xdelta3), so the stand-in hands it on to
 * the host's xdelta3 program (Debian's xdelta3 package), which writes the merged apk.
 */
#include <jni.h>
#include <fcntl.h>
#include <spawn.h>
#include <sys/wait.h>

extern char **environ;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}

/* 0 when output holds source with the patch applied; otherwise xdelta3's exit code, or -1. */
JNIEXPORT jint JNICALL Java_cn_m4399_operate_main_upgrade_TaskMerge_applyPatch(JNIEnv *env, jclass cls,
        jstring patch, jstring source, jstring output) {
    const char *p = (*env)->GetStringUTFChars(env, patch, NULL);
    const char *s = (*env)->GetStringUTFChars(env, source, NULL);
    const char *o = (*env)->GetStringUTFChars(env, output, NULL);
    char *argv[] = {"xdelta3", "-d", "-f", "-s", (char *) s, (char *) p, (char *) o, NULL};

    posix_spawn_file_actions_t actions;
    posix_spawn_file_actions_init(&actions);
    posix_spawn_file_actions_addopen(&actions, 0, "/dev/null", O_RDONLY, 0);
    pid_t pid;
    int status = -1;
    if (posix_spawnp(&pid, "xdelta3", &actions, NULL, argv, environ) == 0 && waitpid(pid, &status, 0) == pid) {
        status = WIFEXITED(status) ? WEXITSTATUS(status) : -1;
    } else {
        status = -1;
    }
    posix_spawn_file_actions_destroy(&actions);

    (*env)->ReleaseStringUTFChars(env, patch, p);
    (*env)->ReleaseStringUTFChars(env, source, s);
    (*env)->ReleaseStringUTFChars(env, output, o);
    return status;
}
