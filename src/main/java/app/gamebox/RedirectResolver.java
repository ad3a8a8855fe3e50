/*
 * Runs on the worker thread that ActionLauncher.startDownload creates for urls without .apk, to
 * follow one redirect. It sends a HEAD request, and a Location header replaces the url only when
 * it contains .apk. The finally block dismisses the progress dialog and calls
 * ActionLauncher.downloadApk on the UI thread even when the request fails, so the download
 * proceeds with whatever url json holds.
 */
package app.gamebox;

import android.app.Activity;
import android.text.TextUtils;

import java.net.HttpURLConnection;

import org.json.JSONObject;

import cn.m4399.operate.support.app.ProgressDialog2;
import cn.m4399.operate.support.network.HttpConnector;
import cn.m4399.operate.support.network.Request;

final class RedirectResolver implements Runnable {
    final String url;
    final JSONObject json;
    final Activity activity;
    final ProgressDialog2 progress;
    final boolean isRemote;

    RedirectResolver(String url, JSONObject json, Activity activity, ProgressDialog2 progress,
                     boolean isRemote) {
        this.url = url;
        this.json = json;
        this.activity = activity;
        this.progress = progress;
        this.isRemote = isRemote;
    }

    @Override
    public final void run() {
        String from = url;
        HttpURLConnection conn = null;
        try {
            Request request = Request.head();
            request.setUrl(url);
            conn = HttpConnector.HEAD.open(request);
            conn.setInstanceFollowRedirects(false);
            String location = conn.getHeaderField("Location");
            if (!TextUtils.isEmpty(location) && location.contains(".apk")) {
                from = location;
            }
            // The url is written even when unchanged; an exception before this line leaves json's
            // url as it was.
            json.put("url", from);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    ActionLauncher.downloadApk(activity, json, isRemote);
                }
            });
        }
    }
}
