/*
 * Fetches the FFmpeg native library for the device's ABI at run time and loads it with
 * System.load, reporting the outcome to the callback given at construction. start() first checks a
 * process-wide loaded flag, then downloadSo queries the server with the recorded md5. A verified
 * reply either downloads a per-md5 file or loads the recorded one, and an unusable reply falls
 * back to the recorded file or a retry dialog. SoInfoPrefs keeps the recorded path, URL, md5 and
 * time in preferences, and a failure dialog and a progress dialog are coordinated under the
 * loader's monitor.
 */
package app.ffmpeg;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Base64;

import cn.m4399.operate.provider.OperateSdk;
import cn.m4399.operate.provider.RequestSigner;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.MessageDialog;
import cn.m4399.operate.support.network.Request;

import app.operate.AppChecks;
import app.operate.JsonMap;
import app.operate.Logger;
import app.operate.ResourceUtils;
import app.operate.Result;
import app.operate.ResultCallback;
import app.download.DownloadTask;
import app.json.callback.JsonResultHandler;
import app.res.DimenRes;
import app.res.LayoutIds;
import app.res.PaySdk;
import app.res.ResourceIds;
import app.res.StyleIds;
import app.store2.FileUtils;
import app.store2.PrefStore;
import util.HashUtils;
import app.domain.JsonRuleChecker;

import java.io.File;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;

import org.json.JSONObject;

public final class FfmpegLoader {
    /**
     * Maps the device's primary ABI to the code sent as the type parameter; an ABI absent here,
     * such as x86_64, makes downloadSo fail at once with the not-supported message.
     */
    private static final LinkedHashMap<String, String> abiTypes = new LinkedHashMap<>();

    static {
        abiTypes.put("armeabi", "1");
        abiTypes.put("armeabi-v7a", "2");
        abiTypes.put("arm64-v8a", "3");
        abiTypes.put("x86", "4");
    }

    private final Activity activity;
    private final ResultCallback<Void> callback;
    /**
     * Guards start() so each loader instance runs the load sequence at most once; later calls
     * return without calling back.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Holds no state of its own, so every loader reads and writes the same preference keys.
     */
    private final SoInfoPrefs soInfo = new SoInfoPrefs();

    /**
     * Both dialogs are read and replaced under this object's monitor, through the synchronized
     * methods and the synchronized(manager) blocks; while failureDialog is non-null, a newly
     * created progress dialog stays hidden.
     */
    private MessageDialog failureDialog;
    private ProgressDialog2 progressDialog;

    public FfmpegLoader(Activity activity, ResultCallback<Void> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Wraps the message as the error text of an unsuccessful Result; failed paths reach the
     * callback here, either directly or through fail().
     */
    private void notifyResult(String error) {
        if (Logger.isDebugEnabled()) {
            Logger.logErrorFormat("ffmpeg dynamic load failure: %s", error);
        }

        Result<Void> result = new Result<>(error, false, 3);
        callback.onResult(result);
    }

    /**
     * Deletes the recorded library file if a path is stored, then blanks every field, so the next
     * server query sends an empty md5 and isSucceedToLoad returns false.
     */
    private void clearSoInfo() {
        String path = soInfo.getSoPath();
        if (ResourceUtils.allNotEmpty(path)) {
            FileUtils.deleteFile(path);
        }
        soInfo.saveSoPath("");
        soInfo.saveSoDownloadUrl("");
        soInfo.saveSoMd5("");
        soInfo.saveSoUpgradeTime(0);
    }

    /**
     * False when either the path or the expected hash is empty, which is the state after
     * clearSoInfo; otherwise the answer comes from HashUtils.checkMd5 on that file and hash.
     */
    private static boolean isSucceedToLoad(String file, String md5) {
        if (!(ResourceUtils.allNotEmpty(file) && ResourceUtils.allNotEmpty(md5)))
            return false;

        return HashUtils.checkMd5(file, md5);
    }

    /**
     * Process-wide flag, set only after System.load succeeds, so a later loader's start() reports
     * success without any network request.
     */
    private static final AtomicBoolean soLoaded = new AtomicBoolean(false);

    /**
     * Parsed server reply: md5 and url of the library build, an upgrade flag, and a signature that
     * assertAvailableServerData checks against md5.
     */
    private static final class ServerResponse implements JsonResultHandler {
        private String md5;
        private boolean upgrade;
        private String url;
        private String sign;

        public final boolean isUpgrade() {
            return upgrade;
        }

        public final String getMd5() {
            return md5;
        }

        public final String getSign() {
            return sign;
        }

        public final String getUrl() {
            return url;
        }

        @Override
        public boolean isSuccess(int errCode, JSONObject result) {
            // Accepts the reply only when code equals 200; the result path may be absent.
            final JsonRuleChecker checker = new JsonRuleChecker();
            checker.addExpectedValue(200, "code");
            checker.addOptionalPath("result");
            return checker.validate(result);
        }

        @Override
        public void parse(JSONObject result) {
            md5 = result.optString("md5");
            url = result.optString("url");
            // Any value other than 1, including a missing field, counts as no upgrade and sends
            // the flow to loadLocalSo.
            upgrade = result.optInt("isUpgrade", 0) == 1;
            result.optString("time");
            sign = result.optString("sign");
        }
    }

    /**
     * Reports success at once when the library is already loaded in this process; otherwise it
     * starts the server query.
     */
    public final void start() {
        if (!started.compareAndSet(false, true))
            return;

        if (soLoaded.get()) {
            if (Logger.isDebugEnabled()) {
                Logger.logError("ffmpeg dynamic load success");
            }

            Result<Void> result = Result.SUCCESS;
            callback.onResult(result);
            return;
        }

        downloadSo();
    }

    /**
     * Queries the server for the library build matching this device's ABI, sending device and game
     * parameters plus the locally recorded md5, which is empty after clearSoInfo. The reply picks
     * one of three paths: failed or unverifiable goes to loadOrInstall, upgrade downloads the
     * named file, and anything else loads the recorded file.
     */
    final void downloadSo() {
        String osType = Build.CPU_ABI;
        String abiType = abiTypes.containsKey(osType) ? abiTypes.get(osType) : null;
        if (abiType == null) {
            notifyResult(ResourceUtils.getString(ResourceIds.m4399_ope_video_edit_not_support_abi));
            return;
        }

        JsonMap<String, String> params = OperateSdk.getInstance().getDeviceParams();
        params.put("state", OperateSdk.getInstance().getUser().state);
        params.put("gamekey", PaySdk.getInstance().getConfig().getGameKey());
        params.put("type", abiType);
        params.put("md5", soInfo.getSoMd5());

        String apiUrl = "https://m.api.example/openapiv2/abiLoad-get.html";
        TreeMap<String, String> signedParams = RequestSigner.signParams(apiUrl,
                "YOUR_APP_SECRET", params);
        Request request = Request.post();
        request.setUrl(apiUrl);
        request.addBodyParams(signedParams);
        request.enqueueAs(ServerResponse.class, new ResultCallback<ServerResponse>() {
                    @Override
                    public void onResult(Result<ServerResponse> result) {
                        if (!result.isSuccess()
                                || !assertAvailableServerData(result.getData())) {
                            loadOrInstall();
                            return;
                        }

                        ServerResponse data = result.getData();
                        if (data.isUpgrade()) {
                            saveLocation(data.getUrl(), data.getMd5(), osType);
                        } else {
                            loadLocalSo();
                        }
                    }
                });
    }

    /**
     * Builds a path from ABI and expected md5, e.g. arm64-v8a with md5 ab12 gives
     * ffmpeg/ffmpeg_arm64-v8a_ab12.so under the module folder in getFilesDir(), so each build gets
     * its own file name; the download then starts there.
     */
    private void saveLocation(String url, String targetMd5, String osType) {
        File soDir = new File(new File(activity.getFilesDir(), OperateSdk.moduleName), "ffmpeg");
        FileUtils.ensureDirectory(soDir);

        File sol = new File(soDir, "ffmpeg_" + osType + "_" + targetMd5 + ".so");
        String location = sol.getPath();
        fetchDownloadInfo(this, url, location, targetMd5);
    }

    /**
     * Decrypts the Base64 sign field with the embedded RSA public key and accepts the reply only
     * if the UTF-8 text equals the md5 field. Any exception, such as a missing or malformed
     * signature, yields false.
     */
    private boolean assertAvailableServerData(ServerResponse response) {
        final PublicKey key;
        final String PK = "-----BEGIN PUBLIC KEY-----\n" +
                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvDMUMZEzVPKL6MGvnmd3\n" +
                "MOFOePkthBE0ahRJAxjRy2l6LqM+upk0X/IEbK+x2ss51IWS+knVQFT+iq++/8ht\n" +
                "vmKeafIbUSiJPp+FzIYWnkTWV72J1VTrXVDkJCIdCSOmDzCznfOX5XihiflNFlpS\n" +
                "pgctV6pyhNr0guCUY61+GItViOpz2QnAs1Sbbr035lgQdSkThObzgvnPutwqYrGQ\n" +
                "ut8Xw5vOj180wpvUsQRVHncv5aJCEU9PMtbSm1zDPj9XkyVPVQnUCv4LJd7PRqCc\n" +
                "o1Kqk1TBBfjeCW0Qw+iDSpHQr+xpjOoNmBb7twEnmovKIG5XV60yfFXTAz3siIj+\n" +
                "6QIDAQAB\n" +
                "-----END PUBLIC KEY-----";
        try {
            // Strips the PEM header, footer and newlines, leaving the Base64 body of the X.509
            // key.
            String source = PK.replaceAll("(-----BEGIN PUBLIC KEY-----)|\n" +
                    "|(-----END PUBLIC KEY-----)", "");
            byte[] data = Base64.decode(source, Base64.DEFAULT);

            X509EncodedKeySpec spec = new X509EncodedKeySpec(data);
            KeyFactory fact = KeyFactory.getInstance("RSA");
            key = fact.generatePublic(spec);

            byte[] sign = Base64.decode(response.getSign(), Base64.DEFAULT);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] md5Bytes = cipher.doFinal(sign);

            final String md5 = new String(md5Bytes, "UTF-8");

            return md5.equals(response.getMd5());
        } catch (Throwable e) {
            Logger.logErrorValue(e);
        }
        return false;
    }

    /**
     * Persists the current library's path, download URL, md5 and install time under fixed
     * preference keys, so the record survives restarts.
     */
    private static final class SoInfoPrefs {
        String getSoPath() {
            return PrefStore.getStringValue("ffmpeg_so_path", "");
        }

        void saveSoPath(String path) {
            PrefStore.saveString("ffmpeg_so_path", path);
        }

        void saveSoDownloadUrl(String url) {
            PrefStore.saveString("ffmpeg_so_download_url", url);
        }

        String getSoMd5() {
            return PrefStore.getStringValue("ffmpeg_so_md5", "");
        }

        private void saveSoMd5(String md5) {
            PrefStore.saveString("ffmpeg_so_md5", md5);
        }

        void saveSoUpgradeTime(long time) {
            PrefStore.saveString("ffmpeg_so_upgrade_time", String.valueOf(time));
        }
    }

    /**
     * Shows at most one failure dialog at a time and passes the button outcome to callback: retry
     * gives SUCCESS, close gives FAILED. If the activity is no longer alive, callback gets FAILED
     * at once; a call made while a dialog is already showing leaves that dialog in place.
     */
    private synchronized void showRetryDialog(ResultCallback<Void> callback) {
        if (failureDialog == null) {
            if (AppChecks.isActivityAlive(activity)) {
                AbsDialog.DialogParams params = new AbsDialog.DialogParams();
                params.setWidthRes(DimenRes.m4399_dialog_width_304);
                params.setIconRes(ResourceIds.m4399_ope_video_edit_upgrade_library_failure_title);
                params.setCancelable(false);
                // The retry action sits on the negative button and close on the positive one.
                params.setNegativeButton(ResourceIds.m4399_action_retry, new RetryClickListener(callback));
                params.setPositiveButton(ResourceIds.m4399_action_close, new CloseClickListener(callback));

                failureDialog = new MessageDialog(activity, params,
                        ResourceIds.m4399_ope_video_edit_upgrade_library_failure_message);
                // Clearing the field lets a later dialog be built, and calling showProgress here
                // reveals a progress dialog that showProgressDialog kept hidden while this dialog
                // was up.
                failureDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        failureDialog = null;
                        showProgress(FfmpegLoader.this);
                    }
                });
                failureDialog.show();
            } else {
                Logger.logErrorValue("activity no valid");
                callback.onResult(Result.FAILED);
            }
        }
    }

    /**
     * Fallback when the server reply is unusable: a recorded file whose md5 still matches is
     * loaded; otherwise the user chooses between repeating the server query through
     * SoCheckCallback and giving up.
     */
    private void loadOrInstall() {
        String soFile = soInfo.getSoPath();
        String md5 = soInfo.getSoMd5();

        boolean loadable = isSucceedToLoad(soFile, md5);
        if (loadable) {
            loadLocalSo();
        } else {
            ResultCallback<Void> afterChecked = new SoCheckCallback(this);

            showRetryDialog(afterChecked);
        }
    }

    /**
     * Checks the recorded file again before System.load. On success it sets soLoaded and reports
     * SUCCESS; a file that fails the hash check is deleted with its record before the failure is
     * reported, so the next attempt has to download.
     */
    final void loadLocalSo() {
        String soPath = soInfo.getSoPath();
        String targetMd5 = soInfo.getSoMd5();

        if (Logger.isDebugEnabled()) {
            Logger.logErrorFormat("load local so: %s %s", soPath, targetMd5);
        }

        boolean loadable = isSucceedToLoad(soPath, targetMd5);
        if (loadable) {
            boolean success;
            try {
                System.load(soPath);
                soLoaded.set(true);
                success = true;
            } catch (Throwable e) {
                Logger.logErrorValue(e);
                success = false;
            }

            if (success) {
                if (Logger.isDebugEnabled()) {
                    Logger.logError("ffmpeg dynamic load success");
                }

                Result<Void> result = Result.SUCCESS;
                callback.onResult(result);
            } else {
                notifyResult("failure");
            }
        } else {
            if (Logger.isDebugEnabled()) {
                Logger.logError("local so file corruption");
            }

            clearSoInfo();

            notifyResult("failure");
        }
    }

    /**
     * These static helpers give the package's listener and callback classes access to the loader's
     * private state.
     */
    static void fail(FfmpegLoader manager) {
        manager.notifyResult("failure");
    }

    /**
     * Updates the progress dialog only if showProgressDialog created one; otherwise the values are
     * dropped.
     */
    static void updateProgress(FfmpegLoader manager, long current, long total) {
        synchronized (manager) {
            if (manager.progressDialog != null) {
                manager.progressDialog.setMax((int) total);
                manager.progressDialog.setProgress((int) current);
            }
        }
    }

    /**
     * Starts a DownloadTask from url to location with a Referer header equal to the query URL,
     * passing SoDownloadListener the same url, location and md5.
     */
    static void fetchDownloadInfo(FfmpegLoader manager, String url, String location, String targetMd5) {
        new DownloadTask(new SoDownloadListener(manager, url, location, targetMd5),
                Collections.singletonMap("Referer", "https://m.api.example/openapiv2/abiLoad-get.html"))
                .execute(url, location, targetMd5);
    }

    /**
     * Records a finished download as the current library; clearSoInfo runs first and deletes the
     * file at the old recorded path.
     */
    static void saveSoInfo(FfmpegLoader manager, String url, String location, String targetMd5) {
        manager.clearSoInfo();

        manager.soInfo.saveSoPath(location);
        manager.soInfo.saveSoDownloadUrl(url);
        manager.soInfo.saveSoMd5(targetMd5);
        manager.soInfo.saveSoUpgradeTime(System.currentTimeMillis());
    }

    /**
     * After a failed download, asks the user whether to retry; DownloadDoneCallback restarts the
     * same download on retry and fails the loader on close.
     */
    static void retryDownload(FfmpegLoader manager, String url, String location, String targetMd5) {
        ResultCallback<Void> afterDialog = new DownloadDoneCallback(manager, url, location, targetMd5);
        manager.showRetryDialog(afterDialog);
    }

    /**
     * Creates the progress dialog once per loader; if a failure dialog is up, it is created hidden
     * and later shown by that dialog's dismiss listener.
     */
    public final synchronized void showProgressDialog() {
        if (progressDialog == null) {
            if (AppChecks.isActivityAlive(activity)) {
                AbsDialog.DialogParams params = new AbsDialog.DialogParams();
                params.setMessageRes(LayoutIds.m4399_ope_ffmpeg_upgrade_progress_dialog);
                params.setWidthRes(DimenRes.m4399_dialog_width_304);
                params.setThemeRes(StyleIds.m4399_Theme_Dialog_Base);
                params.setCancelable(false);
                params.setIconRes(ResourceIds.m4399_ope_loading);

                progressDialog = new ProgressDialog2(activity, params);
                if (failureDialog == null) {
                    progressDialog.show();
                }
            } else {
                Logger.logErrorValue("activity no valid");
            }
        }
    }

    /**
     * Dismisses the dialog and drops the reference, so a later showProgressDialog builds a new
     * one.
     */
    public final synchronized void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Shows the progress dialog only if one was requested through showProgressDialog.
     */
    static void showProgress(FfmpegLoader ffmpegLoader) {
        synchronized (ffmpegLoader) {
            if (ffmpegLoader.progressDialog != null) {
                ffmpegLoader.progressDialog.show();
            }
        }
    }
}
