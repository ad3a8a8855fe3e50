/*
 * The host's part: the device's web view. Robolectric's fetches nothing and keeps the last address
 * it was given, a script run on the page included. This one loads the page it is sent to, as a
 * device's does: it requests it through the operate.server setting, as the app's transports do,
 * keeps what the page says (its texts, links and forms) for the screen, and tells the page's
 * client it started and finished, what failed (no network, no answer, an error status) and the
 * page's title. It runs no page script: the calls the app makes on the page are listed under it,
 * for the user who plays the script. It supplies nothing of the app.
 */
package host;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.common.io.ByteStreams;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.m4399.operate.support.network.HttpsConfig;

@Implements(WebView.class)
public class DeviceWebView extends ShadowWebView {
    @RealObject
    private WebView web;
    private String page;
    /** What the page says, a line each; its links' addresses and its forms, by their texts. */
    private final List<String> lines = new ArrayList<>();
    private final Map<String, String> links = new LinkedHashMap<>();
    private final Map<String, Element> forms = new LinkedHashMap<>();

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        if (url.startsWith("javascript:")) {
            lines.add("(script) " + url.substring("javascript:".length()));
        } else {
            load(url, null, headers == null ? Collections.<String, String>emptyMap() : headers);
        }
    }

    /** A script the app runs on the page: listed under it, as the page's script runs it. */
    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        lines.add("(script) " + script);
    }

    /** A form's post: the page the address answers to the body. */
    @Implementation
    protected void postUrl(String url, byte[] body) {
        load(url, body, Collections.<String, String>emptyMap());
    }

    private void load(String url, byte[] body, Map<String, String> headers) {
        page = url;
        lines.clear();
        links.clear();
        forms.clear();
        if (!url.startsWith("http")) {
            return;
        }
        int[] status = {0};
        IOException error = null;
        String title = url;
        try {
            if (!DeviceServices.online()) {
                throw new IOException("net::ERR_INTERNET_DISCONNECTED");
            }
            Document document = Jsoup.parse(fetch(url, body, headers, status), url);
            read(document.body(), new StringBuilder());
            title = document.title().isEmpty() ? url : document.title();
        } catch (IOException e) {
            lines.add("(not loaded: " + e + ")");
            error = e;
        }
        // The page's clients hear of the page after this call returns, as on a device: a page that
        // was not reached as an error, one that answered an error status as an HTTP error.
        IOException failed = error;
        String shown = title;
        new Handler(Looper.getMainLooper()).post(() -> {
            WebViewClient client = getWebViewClient();
            if (client == null || !url.equals(page)) {
                return;
            }
            client.onPageStarted(web, url, null);
            if (failed != null) {
                client.onReceivedError(web, request(url, body, headers), error(failed));
            } else {
                if (status[0] >= 400) {
                    client.onReceivedHttpError(web, request(url, body, headers), new WebResourceResponse("text/html",
                            "utf-8", status[0], "error", Collections.<String, String>emptyMap(), null));
                }
                WebChromeClient chrome = getWebChromeClient();
                if (chrome != null) {
                    chrome.onReceivedTitle(web, shown);
                }
            }
            client.onPageFinished(web, url);
        });
    }

    /** A load's failure as the device's web view names it. */
    private static WebResourceError error(IOException e) {
        int code = e instanceof ConnectException ? WebViewClient.ERROR_CONNECT
                : e instanceof SocketTimeoutException ? WebViewClient.ERROR_TIMEOUT
                : e instanceof UnknownHostException ? WebViewClient.ERROR_HOST_LOOKUP : WebViewClient.ERROR_UNKNOWN;
        String description = code == WebViewClient.ERROR_CONNECT ? "net::ERR_CONNECTION_REFUSED"
                : code == WebViewClient.ERROR_TIMEOUT ? "net::ERR_TIMED_OUT"
                : code == WebViewClient.ERROR_HOST_LOOKUP ? "net::ERR_NAME_NOT_RESOLVED"
                : e.getMessage() != null && e.getMessage().startsWith("net::") ? e.getMessage() : "net::ERR_FAILED";
        return new WebResourceError() {
            @Override
            public int getErrorCode() {
                return code;
            }

            @Override
            public CharSequence getDescription() {
                return description;
            }
        };
    }

    /** The main frame's request for url, as a client is handed it. */
    private static WebResourceRequest request(String url, byte[] body, Map<String, String> headers) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return body == null ? "GET" : "POST";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return headers;
            }
        };
    }

    /** The page at url, following redirects; an error status heads the page it answers and is kept in status[0]. */
    private static String fetch(String url, byte[] body, Map<String, String> headers, int[] status) throws IOException {
        HttpURLConnection connection = connect(url, body, headers);
        status[0] = connection.getResponseCode();
        InputStream in = status[0] < 400 ? connection.getInputStream() : connection.getErrorStream();
        String text = in == null ? "" : new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);
        return status[0] < 400 ? text : "<p>HTTP " + status[0] + "</p>" + text;
    }

    /** A request for url through the operate.server setting, as the device makes it: its redirects followed. */
    static HttpURLConnection connect(String url, byte[] body, Map<String, String> headers) throws IOException {
        for (int hops = 0; hops < 5; hops++) {
            HttpURLConnection connection = (HttpURLConnection) new URL(HttpsConfig.rewrite(url)).openConnection();
            connection.setInstanceFollowRedirects(false);
            headers.forEach(connection::setRequestProperty);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            String moved = connection.getHeaderField("Location");
            if (connection.getResponseCode() / 100 == 3 && moved != null) {
                url = moved;
                body = null;
                continue;
            }
            return connection;
        }
        throw new IOException("too many redirects at " + url);
    }

    /** Reads a node of the page into lines: a block or a line break ends a line. */
    private void read(Node node, StringBuilder line) {
        if (node instanceof TextNode) {
            line.append(((TextNode) node).text());
            return;
        }
        if (!(node instanceof Element)) {
            return;
        }
        Element element = (Element) node;
        String tag = element.normalName();
        if ("a".equals(tag) && element.hasAttr("href")) {
            String address = element.absUrl("href").isEmpty() ? element.attr("href") : element.absUrl("href");
            links.put(element.text(), address);
            line.append('[').append(element.text()).append("](").append(address).append(") ");
        } else if ("button".equals(tag) || "input".equals(tag) && "submit".equals(element.attr("type"))) {
            String text = "button".equals(tag) ? element.text() : element.attr("value");
            line.append('[').append(text).append("] ");
            Element form = element.closest("form");
            if (form != null) {
                forms.put(text, form);
            }
        } else if ("input".equals(tag) || "textarea".equals(tag) || "select".equals(tag)) {
            if (!"hidden".equals(element.attr("type"))) {
                line.append('{').append(element.attr("name")).append("} ");
            }
        } else if (!"script".equals(tag) && !"style".equals(tag)) {
            boolean block = element.isBlock() || "br".equals(tag);
            if (block) {
                flush(line);
            }
            if ("form".equals(tag)) {
                line.append("(form ").append(element.attr("method").isEmpty() ? "get" : element.attr("method").toLowerCase())
                        .append(' ').append(action(element)).append(") ");
            }
            for (Node child : element.childNodes()) {
                read(child, line);
            }
            if (block) {
                flush(line);
            }
        }
    }

    private void flush(StringBuilder line) {
        String text = line.toString().replaceAll("\\s+", " ").trim();
        if (!text.isEmpty()) {
            lines.add(text);
        }
        line.setLength(0);
    }

    private String action(Element form) {
        return form.attr("action").isEmpty() ? page : form.absUrl("action");
    }

    /** The address of the page shown, or null. */
    public String page() {
        return page;
    }

    /** What the page says, a line each. */
    public List<String> lines() {
        return lines;
    }

    /**
     * Where the page's link with this text leads, or where its form with this button sends the
     * given fields (the others as the page set them): {address, null} for a link or a form that
     * gets, {address, body} for a form that posts; null when the page has neither.
     */
    public String[] follow(String name, Map<String, String> values) {
        if (links.containsKey(name)) {
            return new String[]{links.get(name), null};
        }
        Element form = forms.get(name);
        if (form == null) {
            return null;
        }
        StringBuilder query = new StringBuilder();
        for (Element field : form.select("input[name], textarea[name], select[name]")) {
            String value = values.containsKey(field.attr("name")) ? values.get(field.attr("name")) : field.val();
            query.append(query.length() > 0 ? "&" : "").append(encode(field.attr("name"))).append('=').append(encode(value));
        }
        String action = action(form);
        return "post".equalsIgnoreCase(form.attr("method")) ? new String[]{action, query.toString()}
                : new String[]{action + (action.contains("?") ? "&" : "?") + query, null};
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
