/*
 * Guards the cloud-archive operations before they reach CloudArchiveApi. Each operation first
 * reports a tracking event with the user's uid and level. It then requires a prior successful init
 * and a logged-in user. Save also checks the archive fields. Only then is the request delegated.
 * Init is done once under a lock, and it creates the API object that every later call uses.
 */
package cn.m4399.operate.service.archive;

import android.text.TextUtils;

import app.model.CodedException;
import app.model.Triple;
import app.operate.ResourceUtils;
import app.res.ArchiveData;
import app.res.ResourceIds;
import event.ClickEventTracker;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理查询或上传云存档的外部接口 {@link ApiCloudArchive} 的入参，检查后进行查询或上传网络请求。
 */
final class ArchiveClient {
    /** 是否初始化。在初始化之前，调用存档操作会抛出异常提示。 */
    private boolean inited;
    /** 操作存档的 api 接口，实际发送网络请求。 */
    private CloudArchiveApi api;

    /* 判断是否初始化。 */
    private void checkInited() throws IllegalStateException {
        // Every archive operation calls this after reporting its event, so a call made before init
        // is still tracked but then throws.
        if (!inited)
            throw new IllegalStateException(
                    ResourceUtils.getString(ResourceIds.m4399_cloud_archive_not_inited));
    }

    /* 检查用户是否已登录。 */
    private static void checkLogin(final Triple user) throws IllegalStateException {
        // Both user.first (sent as uid) and user.second (sent as state) must be non-empty; either
        // missing counts as not logged in.
        if (android.text.TextUtils.isEmpty(user.first) || android.text.TextUtils.isEmpty(user.second))
            throw new IllegalStateException(
                    ResourceUtils.getString(ResourceIds.m4399_cloud_archive_not_logged_in));
    }

    /**
     * Produces {"cloud_archive_user_info":{"uid":first,"level":third}}. If building it throws, the
     * error is only printed and the outer object may be left empty.
     */
    private static String buildUserInfoJson(final Triple user) {
        JSONObject param = new JSONObject();
        try {
            param.put(
                    "cloud_archive_user_info",
                    new JSONObject().put("uid", user.first).put("level",
                            user.third));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return param.toString();
    }

    /**
     * 查询存档。
     *
     * @param user 用户。
     * @param level 存档槽位。
     * @return 存档。
     * @throws IllegalStateException 未初始化云存档服务或用户未登录。
     * @throws GeneralSecurityException 安全相关的异常。
     * @throws JSONException JSON 解析异常。
     * @throws CodedException 服务端返回错误。
     * @throws IOException 网络错误。
     */
    public final ArchiveData getArchive(final Triple user, final int level)
            throws IllegalStateException, GeneralSecurityException, CodedException,
            JSONException, IOException {
        // The event is reported before the checks, so failed calls are recorded too.
        ClickEventTracker.reportEvent(60, buildUserInfoJson(user));

        checkInited();
        checkLogin(user);

        return api.getArchive(user, level);
    }

    /**
     * 初始化云存档服务。需要成功初始化才能够进行后续操作。重复初始化会抛出异常。
     *
     * @param key 服务端提供的公钥。
     * @throws IllegalStateException 已初始化云存档服务。
     * @throws IllegalArgumentException 公钥为空。
     * @throws GeneralSecurityException 安全相关的异常。
     */
    public final void init(final String key)
            throws IllegalStateException, IllegalArgumentException,
            GeneralSecurityException {
        // The lock makes the check and the set one step, so of two concurrent init calls only the
        // first succeeds and the second throws.
        synchronized (this) {
            if (inited) {
                throw new IllegalStateException(
                        ResourceUtils.getString(ResourceIds.m4399_cloud_archive_already_init));
            }
            if (android.text.TextUtils.isEmpty(key)) {
                throw new IllegalArgumentException(
                        ResourceUtils.getString(
                                ResourceIds.m4399_cloud_archive_public_key_cannot_be_empty));
            }

            // If the constructor throws, inited stays false and init can be tried again.
            api = new CloudArchiveApi(key);
            inited = true;
        }
    }

    public final boolean isInited() {
        return inited;
    }

    /**
     * 获取存档列表。
     *
     * @param user 用户。
     * @return 存档。
     * @throws IllegalStateException 未初始化云存档服务或用户未登录。
     * @throws GeneralSecurityException 安全相关的异常。
     * @throws JSONException JSON 解析异常。
     * @throws CodedException 服务端返回错误。
     * @throws IOException 网络错误。
     */
    public final ArrayList<ArchiveData> listArchives(final Triple user)
            throws IllegalStateException, GeneralSecurityException,
            CodedException, JSONException, IOException {
        // Reported before the checks, as in getArchive.
        ClickEventTracker.reportEvent(58, buildUserInfoJson(user));

        checkInited();
        checkLogin(user);

        return api.listArchives(user);
    }

    /**
     * 存储存档。
     *
     * @param user 用户。
     * @param data 存档。
     * @throws IllegalStateException 未初始化云存档服务或用户未登录。
     * @throws IllegalArgumentException 存档为空、存档标题为空或存档内容为空。
     * @throws GeneralSecurityException 安全相关的异常。
     * @throws JSONException JSON 解析异常。
     * @throws CodedException 服务端返回错误。
     * @throws IOException 网络错误。
     */
    public final void saveArchive(final Triple user, final ArchiveData data)
            throws IllegalStateException, IllegalArgumentException,
            GeneralSecurityException, CodedException, JSONException,
            IOException {
        // Reported before the checks and validation, so rejected saves are recorded too.
        ClickEventTracker.reportEvent(59, buildUserInfoJson(user));

        checkInited();
        checkLogin(user);

        // Checked in order: a null archive, then an empty key (sent as the title), then an empty
        // value (sent as the content).
        if (data == null) {
            throw new IllegalArgumentException(
                    ResourceUtils.getString(ResourceIds.m4399_cloud_archive_archive_cannot_be_null));
        }
        if (android.text.TextUtils.isEmpty(data.key)) {
            throw new IllegalArgumentException(
                    ResourceUtils.getString(
                            ResourceIds.m4399_cloud_archive_archive_title_cannot_be_empty));
        }
        if (android.text.TextUtils.isEmpty(data.value)) {
            throw new IllegalArgumentException(
                    ResourceUtils.getString(
                            ResourceIds.m4399_cloud_archive_archive_data_cannot_be_empty));
        }

        api.saveArchive(user, data);
    }
}
