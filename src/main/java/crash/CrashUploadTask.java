/*
 * Uploads every .crash file in a directory to a report URL on a background thread, one POST per
 * file. params[0] is the directory and params[1] is the URL. A file is deleted only after its
 * upload returns HTTP 200. The deletion goes through publishProgress so it runs in
 * onProgressUpdate, and failed files stay for a later run.
 */
package crash;

import android.os.AsyncTask;

import app.operate.Logger;

import cn.m4399.operate.support.network.HttpsConfig;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步上传崩溃日志
 */
final class CrashUploadTask extends AsyncTask<String, File, Object> {

    /**
     * 创建网络连接
     *
     * @param _url 网络地址
     * @return {@link HttpURLConnection}
     * @throws IOException 未打开连接成功
     */
    private static HttpURLConnection openConnection2(String _url) throws IOException {
        // Both timeouts are 45 seconds.
        URL url = new URL(HttpsConfig.rewrite(_url));
        // Each call opens a new connection. The file is written as the raw request body, so output
        // mode and POST are set before any stream is opened.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(45000);
        connection.setReadTimeout(45000);
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/html");
        connection.setRequestProperty("Cache-Control", "no-cache");
        return connection;
    }

    @Override
    protected final Object doInBackground(String[] params) {
        File debugFile = new File(params[0]);
        File[] files;
        // A missing directory yields an empty array, so the loop does nothing. A null from
        // listFiles ends the task at once.
        if (!debugFile.exists()) {
            Logger.debugFormat("Parent of exception files not exists: %s", params[0]);
            files = new File[0];
        } else {
            files = debugFile.listFiles(new CrashFileFilter());
        }
        if (files == null) {
            return null;
        }
        for (File file : files) {
            boolean success;
            HttpURLConnection conn = null;
            OutputStream outputStream = null;
            DataInputStream dataInputStream = null;
            try {
                conn = openConnection2(params[1]);
                outputStream = conn.getOutputStream();
                // File bytes are copied in 16 KB chunks (16 * 1024 = 16384 bytes) straight into
                // the request body.
                byte[] bufferOut = new byte[16 * 1024];
                dataInputStream = new DataInputStream(new FileInputStream(file));
                int bytes;
                while ((bytes = dataInputStream.read(bufferOut)) != -1) {
                    outputStream.write(bufferOut, 0, bytes);
                }
                // getInputStream completes the request. Error statuses make it throw, which lands
                // in the catch, and only an exact 200 counts as success.
                conn.getInputStream();
                success = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
            } catch (IOException e) {
                success = false;
                Logger.debugFormat("Upload exception failed: %s, %s", params[1], e.getMessage());
            } finally {
                // Cleanup runs per file. An IOException here is only logged, so the loop goes on
                // to the next file.
                try {
                    if (dataInputStream != null) {
                        dataInputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.flush();
                        outputStream.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    Logger.logErrorArgs("Close stream failed: %s, %s", params[1], e.getMessage());
                }
            }
            if (success) {
                publishProgress(file);
            }
        }
        return null;
    }

    @Override
    protected final void onProgressUpdate(File[] values) {
        // Runs on the UI thread with the single file given to publishProgress. A failed delete is
        // only logged, which leaves that file to be uploaded again on a later run.
        boolean deleted = values[0].delete();
        Logger.debugFormat("Delete exception record file %s %s", values[0].getAbsoluteFile(), deleted ? "success" : "failed");
    }
}
