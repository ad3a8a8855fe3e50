/*
 * Stand-in for the ffmpeg library that the SDK downloads and loads for its video editor (the JNI
 * side of cn.m4399.operate.ffmpeg.Ffmpeg), which is outside code that can't be had. It hands each
 * command on to the host's ffmpeg program (Debian's ffmpeg package), which does the work: exec
 * starts it on the arguments (they carry no program name), waitFor waits for it and gives its exit
 * code, cancel stops it. The task id is the process id. Debian's ffmpeg has no libopenh264, the
 * encoder the SDK's build names, so the stand-in asks for libx264 instead.
 */
#include <jni.h>
#include <fcntl.h>
#include <signal.h>
#include <spawn.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>

extern char **environ;

static jint start(JNIEnv *env, jobjectArray args, jstring logFile) {
    jsize n = (*env)->GetArrayLength(env, args);
    char **argv = calloc(n + 2, sizeof(char *));
    argv[0] = strdup("ffmpeg");
    for (jsize i = 0; i < n; i++) {
        jstring arg = (jstring) (*env)->GetObjectArrayElement(env, args, i);
        const char *text = (*env)->GetStringUTFChars(env, arg, NULL);
        argv[i + 1] = strdup(strcmp(text, "libopenh264") == 0 ? "libx264" : text);
        (*env)->ReleaseStringUTFChars(env, arg, text);
        (*env)->DeleteLocalRef(env, arg);
    }

    // Nothing is read from the program's stdin; its output goes to the log file when one is given.
    posix_spawn_file_actions_t actions;
    posix_spawn_file_actions_init(&actions);
    posix_spawn_file_actions_addopen(&actions, 0, "/dev/null", O_RDONLY, 0);
    const char *log = logFile != NULL ? (*env)->GetStringUTFChars(env, logFile, NULL) : NULL;
    const char *out = log != NULL ? log : "/dev/null";
    posix_spawn_file_actions_addopen(&actions, 1, out, O_WRONLY | O_CREAT | O_APPEND, 0644);
    posix_spawn_file_actions_addopen(&actions, 2, out, O_WRONLY | O_CREAT | O_APPEND, 0644);

    pid_t pid;
    int failed = posix_spawnp(&pid, "ffmpeg", &actions, NULL, argv, environ);

    posix_spawn_file_actions_destroy(&actions);
    if (log != NULL) {
        (*env)->ReleaseStringUTFChars(env, logFile, log);
    }
    for (jsize i = 0; i <= n; i++) {
        free(argv[i]);
    }
    free(argv);
    return failed ? -1 : (jint) pid;
}

static jint wait_for(jint taskId) {
    int status;
    if (waitpid((pid_t) taskId, &status, 0) < 0) {
        return -1;
    }
    return WIFEXITED(status) ? WEXITSTATUS(status) : -1;
}

JNIEXPORT jint JNICALL Java_cn_m4399_operate_ffmpeg_Ffmpeg_exec(JNIEnv *env, jclass cls, jobjectArray args,
                                                                jstring logFile) {
    return start(env, args, logFile);
}

JNIEXPORT jint JNICALL Java_cn_m4399_operate_ffmpeg_Ffmpeg_waitFor(JNIEnv *env, jclass cls, jint taskId) {
    return wait_for(taskId);
}

JNIEXPORT void JNICALL Java_cn_m4399_operate_ffmpeg_Ffmpeg_cancel(JNIEnv *env, jclass cls, jint taskId) {
    kill((pid_t) taskId, SIGTERM);
}

/* The older, blocking form: runs the command and gives its exit code. */
JNIEXPORT jint JNICALL Java_cn_m4399_operate_ffmpeg_Ffmpeg_cmd(JNIEnv *env, jclass cls, jobjectArray args,
                                                               jstring logFile) {
    jint taskId = start(env, args, logFile);
    return taskId > 0 ? wait_for(taskId) : -1;
}
