/*
 * Keeps the single GameBoxConfig parsed from server JSON and starts the game box download flow.
 * parseConfig must run first: the start methods return quietly while the config is null, and
 * prefetchRedirect reads it without checking. Each start path looks up a projection for
 * apkDownloadUrl, writes the given hint into downloadPrompt.tips, and hands the URL to a
 * DownloadCheckCallback, which picks a toast, an install or the DownloadDialog. prefetchRedirect
 * resolves one redirect of the APK URL in the background and stores the result back in the config.
 */
package app.gamebox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.download.DownloadManagerHelper;
import app.download.UrlProjection;
import app.operate.ResourceUtils;

import cn.m4399.operate.support.network.HttpConnector;
import cn.m4399.operate.support.network.Request;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public final class GameBoxManager {
    private static GameBoxConfig config;

    public static void prefetchRedirect() {
        if (!TextUtils.isEmpty(config.apkDownloadUrl)) {
            new RedirectResolveTask().executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, config.apkDownloadUrl);
        }
    }

    /**
     * Replaces the whole config on each call. Absent top-level keys become empty strings, while an
     * absent tips object leaves those texts null.
     */
    public static void parseConfig(JSONObject apk) {
        config = new GameBoxConfig();
        config.apkDownloadUrl = apk.optString("apk_download_url");

        config.logoUrl = apk.optString("logo");
        config.cardUrl = apk.optString("card");

        JSONObject textJson = apk.optJSONObject("tips");
        if (null != textJson) {
            config.forumMsg = textJson.optString("game_box_game_forum_msg");
            config.giftMsg = textJson.optString("game_box_gift_bag_msg");
            config.raidersMsg = textJson.optString("game_box_user_raiders_msg");
            config.websiteMsg = textJson.optString("game_box_website_msg");
            config.emptyDescription = textJson.optString("game_box_empty_description");
            config.downloadAskMsg = textJson.optString("game_box_down_msg_ask");
            config.couponTip = textJson.optString("game_box_coupon_tip");
            textJson.optString("game_box_quit_title");
            textJson.optString("game_box_qa");
            config.loginText = textJson.optString("game_box_login");
            config.switchText = textJson.optString("game_box_switch");
        }

        // Mini game version fields are read but not stored
        JSONObject supportVersions = apk.optJSONObject("mini_versions");
        if (null != supportVersions) {
            supportVersions.optString("default");
            supportVersions.optString("welfare");
            supportVersions.optString("chat");
        }

        // PromptConfig accepts null, so a missing download or upgrade section gives a prompt whose
        // fields are all null.
        config.downloadPrompt = new GameBoxConfig.PromptConfig(apk.optJSONObject("download"));
        config.upgradePrompt = new GameBoxConfig.PromptConfig(apk.optJSONObject("upgrade"));
    }

    public static GameBoxConfig getConfig() {
        return config;
    }

    /**
     * The resource id is turned into the trace through SdkTagBuilder, and the prompt always uses
     * the download texts, not the upgrade texts.
     */
    public static void startDownloadFromSource(int trace, Activity context, String hint) {
        if (config == null) {
            return;
        }

        SdkTagBuilder builder = new SdkTagBuilder();
        builder.appendPart(ResourceUtils.getString(trace));
        String message = builder.build();

        UrlProjection projection = DownloadManagerHelper.getProjection(GameBoxManager.config.apkDownloadUrl);
        projection.useDefaultPackage();
        // Writing the hint into the shared config is how it reaches the dialog body, and it stays
        // there for later dialogs too.
        GameBoxManager.config.downloadPrompt.tips = hint;
        new DownloadCheckCallback(false, context, message).startDownload(projection.getUrl());
    }

    /**
     * message is the trace used for click events. isUpgrade picks the upgrade texts in the dialog
     * and the status query in the callback.
     */
    public static void startDownload(Activity context, String hint, String message,
                                     boolean isUpgrade) {
        if (config == null) {
            return;
        }
        UrlProjection projection = DownloadManagerHelper.getProjection(GameBoxManager.config.apkDownloadUrl);
        projection.useDefaultPackage();
        GameBoxManager.config.downloadPrompt.tips = hint;
        new DownloadCheckCallback(isUpgrade, context, message).startDownload(projection.getUrl());
    }

    /**
     * Like the two methods above, nothing happens before the config is parsed.
     */
    public static void startDownloadWithTrace(Activity context, boolean upgrade, int traceId) {
        if (config == null) {
            return;
        }
        SdkTagBuilder builder = new SdkTagBuilder();
        builder.appendPart(ResourceUtils.getString(traceId));
        String trace = builder.build();
        // The hint is the download-ask text from the config.
        startDownload(context, config.downloadAskMsg, trace, upgrade);
    }

    /**
     * Runs off the main thread on the thread-pool executor and writes its result into the static
     * config on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private static final class RedirectResolveTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String[] path) {
            // Check if there is a redirect url
            String redirection = "";
            HttpURLConnection connection = null;
            try {
                connection = HttpConnector.HEAD.open(Request.head()
                        .setUrl(path[0]));
                // Do NOT follow URL redirection. return the redirected url directly.
                connection.setInstanceFollowRedirects(false);
                redirection = connection.getHeaderField("Location");
                // No Location header means the original URL is kept as the result.
                if (TextUtils.isEmpty(redirection)) {
                    redirection = path[0];
                }
                path[0] = redirection;
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure gives an empty string, which onPostExecute treats as "leave the
                // config alone".
                redirection = "";
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return redirection;
        }

        @Override
        protected void onPostExecute(String redirection) {
            // Keep the current url when the lookup failed
            if (TextUtils.isEmpty(redirection)) {
                return;
            }
            // Add schema if the url is missing `http://` or `https://`
            if (!redirection.startsWith("http://") && !redirection.startsWith("https://")) {
                redirection = "https://" + redirection;
            }
            // Later start calls look up projections with this URL.
            config.apkDownloadUrl = redirection;
        }
    }
}
