package cn.m4399.operate.support.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import android.content.Context;
import android.text.TextUtils;

import app.domain.DomainRecovery;

import report.ErrorReportRequest;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Holds the shared request queue, retry policy and domain client, and sets up https.
 */
public final class HttpsConfig {
    static RequestQueue requestQueue;
    static DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(15000, 0, 1f);
    static DomainRecovery httpClient = new DomainRecovery();

    public static void enqueue(ErrorReportRequest request) {
        // All error reports share one tag, the class name, so they can be handled as a group by
        // that tag.
        request.setTag(ErrorReportRequest.class.getName());
        request.setRetryPolicy(defaultRetryPolicy);
        // init or initWithCertificates must have run first; requestQueue stays null until then.
        requestQueue.add(request);
    }

    /**
     * Creates {@link #requestQueue} if needed and sets up the default SSL context.
     */
    public static void init(Context context) {
        // The queue is built once; later calls keep the first queue and its context.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context, new HurlStack(new ServerRewriter()));
        }

        try {
            initSslContext();
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Creates {@link #requestQueue} if needed, initializes the domain client and sets up the
     * default SSL context.
     */
    public static void initWithCertificates(final Context context, String[][] httpsUrls,
                                            String[] serversReportConfig,
                                            String productKey,
                                            DomainRecovery.DomainChangeListener listener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context, new HurlStack(new ServerRewriter()));
        }

        // Unlike the queue, the domain client is re-initialized on every call.
        httpClient.init(httpsUrls, serversReportConfig, productKey, listener);

        try {
            initSslContext();
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    public static DomainRecovery getHttpClient() {
        return httpClient;
    }

    /**
     * The setting operate.server (a system property, e.g. http://127.0.0.1:8310) sends every
     * request to that server: https://HOST/PATH?Q becomes SERVER/HOST/PATH?Q. Only the transports
     * call this, so the URLs in the code keep their hosts. Unset, nothing changes.
     */
    public static String rewrite(String url) {
        String server = System.getProperty("operate.server");
        if (TextUtils.isEmpty(server) || url == null) {
            return url;
        }
        int start = url.startsWith("https://") ? 8 : url.startsWith("http://") ? 7 : -1;
        return start < 0 || url.startsWith(server) ? url : server + "/" + url.substring(start);
    }

    static final class ServerRewriter implements HurlStack.UrlRewriter {
        @Override
        public final String rewriteUrl(String originalUrl) {
            return rewrite(originalUrl);
        }
    }

    public static void initSslContext() throws NoSuchAlgorithmException,
            KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // The platform's default trust managers verify server certificates.
        sslContext.init(null, null, new SecureRandom());
        // This replaces the process-wide default socket factory for HttpsURLConnection instances
        // created afterwards.
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }
}
