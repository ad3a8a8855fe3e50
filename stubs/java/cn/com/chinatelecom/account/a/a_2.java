/*
 * Stand-in for China Telecom's one-tap login SDK, written for this project from its callers: the
 * log upload, a form POST of the log; answers the server's body, "" when it fails. The setting
 * operate.server sends it to that server.
 */
package cn.com.chinatelecom.account.a;

import android.content.Context;

import cn.m4399.operate.support.network.HttpsConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class a_2 {
    public static String a(Context context, String url, String payload) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(HttpsConfig.rewrite(url)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("log=" + payload).getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
