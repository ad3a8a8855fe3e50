/*
 * Sends cloud-archive requests and decodes the replies. Constructing it initializes the shared
 * CryptoSession with the public key, and the static methods rely on that. Each call builds a JSON
 * body with the game key, certificate hash, app version, uid and state. It encrypts the body into
 * parameters and posts it synchronously. A failed result becomes an IOException on connection
 * errors, or a CodedException otherwise. A successful reply must pass signature verification
 * before its data is decrypted and parsed.
 */
package cn.m4399.operate.service.archive;

import app.facade.CryptoHelper;
import app.facade.CryptoSession;
import app.model.CodedException;
import app.model.Triple;
import app.operate.AppHelper;
import app.operate.Result;
import app.operate.ResourceUtils;
import app.res.ArchiveData;
import app.res.PaySdk;
import app.res.ResourceIds;

import cn.m4399.operate.support.network.Request;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SignatureException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CloudArchiveApi {

    /**
     * Sets up the process-wide crypto session; all static methods here use it.
     */
    CloudArchiveApi(final String key) {
        CryptoSession.INSTANCE.init(key);
    }

    /* 处理存档响应的错误情况。*/
    private static void throwResponseError(final Result result)
            throws IOException, CodedException {
        // Always throws: an IOException for connection failures, otherwise a CodedException that
        // keeps the server code and message.
        if (result.isConnectError())
            throw new IOException(
                    ResourceUtils.getString(ResourceIds.m4399_cloud_archive_network_error));

        throw new CodedException(result.getCode(), result.getMessage());
    }

    /**
     * 查询存档。
     *
     * @param user 用户。
     * @param level 存档槽位。
     * @return 存档。
     * @throws GeneralSecurityException 安全相关的异常。
     * @throws JSONException JSON 解析异常。
     * @throws CodedException 服务端返回错误。
     * @throws IOException 网络错误。
     */
    public static ArchiveData getArchive(final Triple user, final int level)
            throws GeneralSecurityException, JSONException, CodedException, IOException {
        // user.second is sent as "state"; level is sent as "index".
        final String json =
                new JSONObject()
                        .put("gamekey", PaySdk.getInstance().getConfig().getGameKey())
                        .put("cert_hash", AppHelper.getSignatureHash())
                        .put("version", AppHelper.getVersionName())
                        .put("uid", user.first)
                        .put("state", user.second)
                        .put("index", level)
                        .toString();

        final Request request = Request.post();
        request.setUrl("https://archive.service.example/archive/api/get");
        request.addBodyParams(CryptoSession.INSTANCE.buildEncryptedParams(json));
        // Blocks until the reply arrives, so it must run off the main thread, as ApiCloudArchive
        // arranges.
        final Result<ArchiveResponse> result = request.executeSyncAs(ArchiveResponse.class);
        if (!result.isSuccess()) {
            throwResponseError(result);
            // Not reached, because throwResponseError always throws.
            return null;
        }

        // Missing fields make the getters below throw a JSONException.
        final JSONObject archiveJson = decodeResponse(result.getData());
        final int index = archiveJson.getInt("index");
        final String title = archiveJson.getString("title");
        final int updateTime = archiveJson.getInt("updateTime");
        final String data = archiveJson.getString("data");

        return new ArchiveData(title, index, updateTime, data);
    }

    /**
     * 获取存档列表。
     *
     * @param user 用户。
     * @return 存档。
     * @throws GeneralSecurityException 安全相关的异常。
     * @throws JSONException JSON 解析异常。
     * @throws CodedException 服务端返回错误。
     * @throws IOException 网络错误。
     */
    public static ArrayList<ArchiveData> listArchives(final Triple user)
            throws GeneralSecurityException, JSONException, CodedException, IOException {
        final String json =
                new JSONObject()
                        .put("gamekey", PaySdk.getInstance().getConfig().getGameKey())
                        .put("cert_hash", AppHelper.getSignatureHash())
                        .put("version", AppHelper.getVersionName())
                        .put("uid", user.first)
                        .put("state", user.second)
                        .toString();

        final Request request = Request.post();
        request.setUrl("https://archive.service.example/archive/api/list");
        request.addBodyParams(CryptoSession.INSTANCE.buildEncryptedParams(json));
        final Result<ArchiveResponse> result = request.executeSyncAs(ArchiveResponse.class);
        if (!result.isSuccess()) {
            throwResponseError(result);
            // Not reached, because throwResponseError always throws.
            return null;
        }

        final JSONObject listJson = decodeResponse(result.getData());

        final ArrayList<ArchiveData> list = new ArrayList<>();
        final JSONArray array = listJson.getJSONArray("list");
        final int length = array.length();
        for (int i = 0; i < length; i++) {
            final JSONObject obj = array.getJSONObject(i);
            final int index = obj.getInt("index");
            final String title = obj.getString("title");
            final int updateTime = obj.getInt("updateTime");
            // List entries carry null content; the full data of a slot needs getArchive with its
            // index.
            list.add(new ArchiveData(title, index, updateTime, null));
        }

        return list;
    }

    /**
     * The signature is checked on the still-encrypted data before decryption. A mismatch throws a
     * SignatureException, which is a GeneralSecurityException.
     */
    private static JSONObject decodeResponse(final ArchiveResponse response)
            throws GeneralSecurityException, JSONException {
        final String data = response.data;
        final String sign = response.sign;
        final CryptoHelper cryptoHelper = CryptoSession.INSTANCE.getCryptoHelper();
        if (!cryptoHelper.verifySignature(data, sign)) {
            throw new SignatureException(
                    ResourceUtils.getString(ResourceIds.m4399_cloud_archive_signature_error));
        }
        final String decryptedData = cryptoHelper.decryptAes(data);

        return new JSONObject(decryptedData);
    }

    /**
     * 存储存档。
     *
     * @param user 用户。
     * @param archiveData 存档。
     * @throws GeneralSecurityException 安全相关的异常。
     * @throws JSONException JSON 解析异常。
     * @throws CodedException 服务端返回错误。
     * @throws IOException 网络错误。
     */
    public static void saveArchive(final Triple user, final ArchiveData archiveData)
            throws GeneralSecurityException, JSONException, CodedException, IOException {
        final String json =
                new JSONObject()
                        .put("gamekey", PaySdk.getInstance().getConfig().getGameKey())
                        .put("cert_hash", AppHelper.getSignatureHash())
                        .put("version", AppHelper.getVersionName())
                        .put("uid", user.first)
                        .put("state", user.second)
                        .put("index", archiveData.score)
                        .put("title", archiveData.key)
                        .put("data", archiveData.value)
                        .toString();

        final Request request = Request.post();
        request.setUrl("https://archive.service.example/archive/api/save");
        request.addBodyParams(CryptoSession.INSTANCE.buildEncryptedParams(json));
        final Result<ArchiveResponse> result = request.executeSyncAs(ArchiveResponse.class);
        // A successful save returns without decoding the reply body.
        if (!result.isSuccess()) {
            throwResponseError(result);
        }
    }
}
