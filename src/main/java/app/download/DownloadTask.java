/*
 * Downloads one URL to a local file on a background thread and resumes from whatever bytes the
 * file already holds. doInBackground first finds the final URL and size with a HEAD request,
 * following 301 and 302 redirects by hand. It then sends a ranged GET to that URL and appends to
 * the file or overwrites it, depending on whether the server answers 206. Progress and the final
 * Result go back through the listener on the main thread. The Result codes are 3 for failures, -1
 * when a complete file was already on disk and 0 after a download.
 */
package app.download;

import util.HashUtils;
import app.operate.Logger;
import app.operate.ResourceUtils;
import app.operate.Result;
import app.res.ResourceIds;
import cn.m4399.operate.support.network.HttpsConfig;
import cn.m4399.operate.support.network.RequestHeaders;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public final class DownloadTask extends AsyncTask {
    /**
     * Gets start, progress and finish callbacks; when null, results are only logged.
     */
    private final ResourceUtils listener;
    /**
     * Extra request headers, applied to the GET only and not to the HEAD requests; may be null.
     */
    private final Map<String, String> headers;
    /**
     * Set by fetchContentLength and read afterwards by doInBackground; redirectUrl ends as the URL
     * that answered 200.
     */
    private long contentLength = 0L;
    private String redirectUrl;

    public DownloadTask(ResourceUtils listener, Map<String, String> headers) {
        this.listener = listener;
        this.headers = headers;
    }

    /**
     * Automatic redirects are turned off so fetchContentLength sees 301/302 and follows Location
     * itself; the URL passes through HttpsConfig.rewrite first. Only the connect timeout is set
     * here; the GET adds a read timeout.
     */
    private static HttpURLConnection openConnection(String urlString) throws IOException {
        URL url = new URL(HttpsConfig.rewrite(urlString));
        HttpURLConnection conn;
        if (url.getProtocol().equalsIgnoreCase("HTTPS")) {
            HttpsURLConnection httpsConnection = (HttpsURLConnection) url.openConnection();
            httpsConnection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
            conn = httpsConnection;
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }

        conn.setConnectTimeout(30000);
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Accept-Encoding", "");
        conn.setRequestProperty("User-Agent", RequestHeaders.getUserAgent());
        conn.setInstanceFollowRedirects(false);
        return conn;
    }

    /**
     * True only when some URL in the redirect chain answers 200 with a parseable Content-Length; a
     * missing header makes parseLong throw, which is logged and yields false. Each redirect
     * recurses with the Location value, and this connection is disconnected in finally after the
     * nested call returns.
     */
    private boolean fetchContentLength(String urlString) {
        boolean success = false;
        HttpURLConnection conn = null;
        try {
            conn = openConnection(urlString);
            conn.setRequestMethod("HEAD");
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                redirectUrl = urlString;
                contentLength = Long.parseLong(conn.getHeaderField("Content-Length"));
                success = true;
            } else if (responseCode == 302 || responseCode == 301) {
                redirectUrl = conn.getHeaderField("Location");
                if (!TextUtils.isEmpty(redirectUrl)) {
                    success = fetchContentLength(redirectUrl);
                }
            }
        } catch (Exception e) {
            Logger.logErrorArgs("Get file content length failed: %s, %s", urlString, e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return success;
    }

    // params: url, save path and an optional md5 to verify against
    @Override
    protected final Object doInBackground(final Object[] params) {
        // execute(url, path, md5) hands over an Object[], so the strings are copied, not cast.
        String[] args = Arrays.copyOf(params, params.length, String[].class);
        // args[1] is the save path; the size of any existing file there is the resume offset.
        final File fileSave = new File(args[1]);
        long skipLength = 0L;
        Result<?> result;
        if (fileSave.exists()) {
            skipLength = fileSave.length();
        }
        final boolean success = fetchContentLength(args[0]);
        Logger.debugFormat("+++++++++: %s, %s, %s, %s", fileSave, skipLength, redirectUrl, contentLength);
        // A failed HEAD or a zero length ends with code 3 before any GET is sent.
        if (!success || contentLength == 0L) {
            result = new Result<>(3, ResourceIds.m4399_download_error_head, false);
            return result;
        } else if (contentLength == skipLength) {
            if (args.length != 3 || HashUtils.checkMd5(args[1], args[2])) {
                result = new Result<>(-1, ResourceIds.m4399_download_success_already, true);
                return result;
            }
            // a complete file that fails the md5 is downloaded again from the start
            fileSave.delete();
            skipLength = 0L;
        }

        FileOutputStream outStream = null;
        InputStream inputStream = null;
        try {
            // The GET goes to the URL resolved by the HEAD chain, so no redirect is expected here.
            HttpURLConnection conn = openConnection(redirectUrl);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("GET");
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            // resume from the bytes already on disk
            conn.setRequestProperty("Range", "bytes=" + skipLength + "-" + contentLength);

            inputStream = conn.getInputStream();
            // A 206 answer means the range was honoured, so the file is opened for append and the
            // counter keeps the skipped bytes. Any other success code sends the whole body, so the
            // file is truncated and counting restarts at 0. E.g. with 4000 bytes on disk and a 206
            // answer, progress runs from 4000 to 10000.
            boolean partial = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
            if (!partial) {
                skipLength = 0L;
            }
            outStream = new FileOutputStream(fileSave, partial);
            byte[] buffer = new byte[16384];
            int length;
            // The first update always carries 0, which onProgressUpdate turns into
            // onDownloadStart, even when resuming.
            publishProgress(new Long[]{0L, contentLength});
            while ((length = inputStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, length);
                skipLength += length;
                publishProgress(new Long[]{skipLength, contentLength});
            }
            if (Logger.isDebugEnabled()) {
                Logger.debugFormat("+++++++++: md5sum: %s", HashUtils.computeMd5(fileSave));
            }
            // With an md5 argument the finished file is hashed; a mismatch gives code 3 with the
            // md5 message and leaves the file on disk.
            if (args.length == 3) {
                result = HashUtils.checkMd5(args[1], args[2]) ?
                        new Result<>(0, ResourceIds.m4399_download_toast_success, true) :
                        new Result<>(3, ResourceIds.m4399_download_error_md5, false);
            } else {
                result = new Result<>(0, ResourceIds.m4399_download_toast_success, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logErrorArgs("Download file failed: %s, %s", redirectUrl, e.getMessage());
            result = new Result<>(3, ResourceIds.m4399_download_error_io, false);
        } finally {
            // Close failures are only logged and do not change the result.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                Logger.logErrorArgs("Close stream failed: %s, %s", redirectUrl, e.getMessage());
            }
        }
        return result;
    }

    @Override
    protected final void onPostExecute(Object o) {
        // Runs on the main thread with the value doInBackground returned.
        final Result<Void> result = (Result<Void>) o;
        if (listener == null) {
            Logger.debug("Download finished, but Downloader listener is null!");
            return;
        }
        listener.onDownloadFinish(result);
    }

    @Override
    protected final void onProgressUpdate(Object[] params) {
        final Long[] values = (Long[]) params;
        // Debug logging happens only when the byte count is a multiple of 100.
        if (Logger.isDebugEnabled() && values[0] % 100L == 0L) {
            Logger.debugFormat("Downloading: %s, %s", values[0], values[1]);
        }
        if (listener != null) {
            // A count of 0 appears only in the first update, because each read adds at least one
            // byte, so it maps to onDownloadStart; later counts go to onDownloadProgress with the
            // total.
            if (values[0] != 0L) {
                listener.onDownloadProgress(values[0], values[1]);
            } else {
                listener.onDownloadStart();
            }
        }
    }
}
