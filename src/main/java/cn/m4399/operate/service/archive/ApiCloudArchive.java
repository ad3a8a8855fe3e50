/*
 * Public cloud-archive entry point. Each operation submits its ArchiveClient call to a shared
 * thread pool, so the calling thread never blocks. The result or exception is then posted to the
 * main thread through a Handler. A null listener means that outcome is dropped without notice. The
 * client rejects every operation until init has succeeded. Init also starts watching for UID
 * changes when a user-changed listener is given.
 */
package cn.m4399.operate.service.archive;

import android.os.Handler;
import android.os.Looper;

import app.model.CodedException;
import app.model.Triple;
import app.operate.Logger;
import app.res.ArchiveData;
import app.uidwatch.UidWatcher;

import cn.m4399.operate.provider.OperateCode;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 查询或上传云存档的外部接口。 */
public final class ApiCloudArchive {

    /**
     * A cached pool creates threads on demand, so several archive calls may run at the same time
     * on different threads.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Bound to the main looper, so every listener callback runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each ApiCloudArchive has its own client and therefore its own initialized flag.
     */
    private final ArchiveClient service = new ArchiveClient();

    static void postSuccess(final ApiCloudArchive api, final OnSuccessNoDataListener listener) {
        if (listener != null) mainHandler.post(new SuccessRunnable(listener));
    }

    static void postFailure(
            final ApiCloudArchive api, final OnFailureListener listener, final Exception e) {
        if (listener != null) {
            // A CodedException (server error) maps to 3; any other exception, such as a network
            // IOException or a not-initialized IllegalStateException, maps to 5. The server's own
            // code is not forwarded, only the message.
            final int code =
                    e instanceof CodedException
                            ? 3
                            : 5;
            // The message may be null; FailureRunnable then turns it into the text "null".
            final String msg = e.getMessage();
            mainHandler.post(new FailureRunnable(listener, code, msg));
        }
    }

    static void postSuccessWithData(
            final ApiCloudArchive api, final OnSuccessHaveDataListener listener, Object data) {
        if (listener != null) mainHandler.post(new SuccessWithDataRunnable(listener, data));
    }

    /**
     * 查询存档。
     *
     * @param user 用户。
     * @param level 存档槽位。
     * @param listener 查询成功的回调。
     * @param failureListener 查询失败的回调。
     */
    public final void getArchive(
            final Triple user,
            final int level,
            final OnSuccessHaveDataListener<ArchiveData> listener,
            final OnFailureListener failureListener) {
        // Returns at once; the listener fires later on the main thread.
        executor.submit(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final ArchiveData archiveData = service.getArchive(user, level);
                            postSuccessWithData(ApiCloudArchive.this, listener, archiveData);
                        } catch (Exception e) {
                            Logger.logErrorValue(e);
                            postFailure(ApiCloudArchive.this, failureListener, e);
                        }
                    }
                });
    }

    /**
     * 初始化云存档服务。需要成功初始化才能够进行后续操作。重复初始化会回调失败。
     *
     * @param publicKey 服务端提供的公钥。
     * @param listener 初始化成功的回调。
     * @param failureListener 初始化失败的回调。
     * @param userChangedListener 用户变化的回调。
     */
    public final void init(
            final String publicKey,
            final OnSuccessNoDataListener listener,
            final OnFailureListener failureListener,
            final OnUserChangedListener userChangedListener) {
        executor.submit(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            service.init(publicKey);
                            // Success is posted before the UID watcher is registered, so a watcher
                            // failure after this point also posts a failure.
                            postSuccess(ApiCloudArchive.this, listener);

                            // Without a user-changed listener, no UID watching is set up.
                            if (userChangedListener == null) return;

                            UidWatcher.watch(new UserChangedCallback(userChangedListener));
                        } catch (Exception e) {
                            Logger.logErrorValue("cloud archive init failed");
                            Logger.logErrorValue(e);
                            postFailure(ApiCloudArchive.this, failureListener, e);
                        }
                    }
                });
    }

    /**
     * 判断云存档服务是否已初始化。
     *
     * @return 是否已初始化。
     */
    public final boolean isInited() {
        // Init runs in the background, so this can still be false right after init() returns.
        return service.isInited();
    }

    /**
     * 查询存档列表。
     *
     * @param user 用户。
     * @param listener 查询成功的回调。
     * @param failureListener 查询失败的回调。
     */
    public final void listArchives(
            final Triple user,
            final OnSuccessHaveDataListener<List<ArchiveData>> listener,
            final OnFailureListener failureListener) {
        executor.submit(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final List<ArchiveData> list = service.listArchives(user);
                            postSuccessWithData(ApiCloudArchive.this, listener, list);
                        } catch (Exception e) {
                            Logger.logErrorValue(e);
                            postFailure(ApiCloudArchive.this, failureListener, e);
                        }
                    }
                });
    }

    /**
     * 存储存档。
     *
     * @param user 用户。
     * @param archiveData 存档。
     * @param listener 存储成功的回调。
     * @param failureListener 存储失败的回调。
     */
    public final void saveArchive(
            final Triple user,
            final ArchiveData archiveData,
            final OnSuccessNoDataListener listener,
            final OnFailureListener failureListener) {
        executor.submit(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            service.saveArchive(user, archiveData);
                            postSuccess(ApiCloudArchive.this, listener);
                        } catch (Exception e) {
                            Logger.logErrorValue(e);
                            postFailure(ApiCloudArchive.this, failureListener, e);
                        }
                    }
                });
    }

    /** 查询成功的回调，查询到的数据放在 data 中返回。 */
    public interface OnSuccessHaveDataListener<T> {
        /** 成功回调。 */
        void onSuccess(T data);
    }

    /**
     * Success callback for operations that return no data, such as init and saveArchive.
     */
    public interface OnSuccessNoDataListener {
        /** 成功回调。 */
        void onSuccess();
    }

    /** 查询失败的回调。 */
    public interface OnFailureListener extends OperateCode {
        /**
         * 查询失败的回调。
         *
         * @param errorCode 错误码。
         * @param errorMessage 错误描述，文本形式。
         */
        void onFailure(int errorCode, String errorMessage);
    }

    /**
     * Called when the watched UID changes after a successful init with this listener.
     */
    public interface OnUserChangedListener {
        void onUserChanged();
    }
}
