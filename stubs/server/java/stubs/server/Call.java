/*
 * Stand-in for the maker's servers: one call to the stand-in server, its parameters read from the
 * query and from a form or JSON body, and the answer shapes the SDK reads.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class Call {
    /** Query parameters, then the body's: a body value wins over a query value of the same name. */
    final Map<String, String> params = new HashMap<>();

    Call(HttpExchange exchange) throws IOException, JSONException {
        readForm(exchange.getRequestURI().getRawQuery());
        String body = read(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("json") && !body.isEmpty()) {
            // Nested values stay JSON text, as a form field holding JSON would.
            JSONObject json = new JSONObject(body);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, json.optString(key));
            }
        } else {
            readForm(body);
        }
    }

    /** "" when absent. */
    String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /**
     * A parameter that holds a JSON object, like device (DEVICE_IDENTIFIER, GAME_KEY, UDID, UID...)
     * or conf-init's data; an empty object when absent or not JSON.
     */
    JSONObject json(String name) {
        try {
            return new JSONObject(param(name));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** An answer that is not JSON (an image, a page, plain text): its bytes go out as they are. */
    static final class Raw extends JSONObject {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** A redirect: the answer is 302 with this Location and no body. */
    static final class Moved extends JSONObject {
        final String location;

        Moved(String location) {
            this.location = location;
        }
    }

    static JSONObject ok(JSONObject result) throws JSONException {
        return new JSONObject().put("code", 200).put("message", "ok").put("result", result);
    }

    static JSONObject fail(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void readForm(String text) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
