/*
 * Stand-in for the maker's statistics server: error reports, click events and session actions
 * (start, heartbeat...), kept in memory for tests to read.
 */
package stubs.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Stats {
    /** The conf statistics URLs that this server hands out. */
    static final String COLLECT_URL = "https://sdk-stats.example/playtime/collect.html";
    static final String CLICK_URL = "https://sdk-stats.example/playtime/click.html";
    /** The secret that the SDK signs click events with. */
    private static final String SIGN_SECRET = "SIGN_SECRET_PLACEHOLDER";

    /** report_error calls: action, timestamp, detail, device. */
    public final List<JSONObject> errors = new CopyOnWriteArrayList<>();
    /** collect-clickevent calls (event_id, extend, time, device) and click_url calls (all parameters). */
    public final List<JSONObject> clicks = new CopyOnWriteArrayList<>();
    /** collect_url calls: action, state, device. */
    public final List<JSONObject> actions = new CopyOnWriteArrayList<>();

    void register(StandInServer server) {
        server.route("sdk-stats.example", "/playtime/report_error.html", this::reportError);
        server.route("api.example", "/openapiv2/collect-clickevent.html", this::clickEvent);
        server.route("sdk-stats.example", "/playtime/click.html", call -> record(clicks, call));
        server.route("sdk-stats.example", "/playtime/collect.html", call -> record(actions, call));
    }

    /** device, action, timestamp, detail=<json>. */
    private JSONObject reportError(Call call) throws JSONException {
        if (call.param("action").isEmpty()) {
            return Call.fail(400, "action missing");
        }
        return record(errors, call);
    }

    /**
     * device, event_id, extend, time, sign: sign is chars 10 to 20 of the MD5 hex of
     * "/collect-clickevent.html&time&secret&k=v&..." over the other parameters sorted by name.
     */
    private JSONObject clickEvent(Call call) throws JSONException {
        TreeMap<String, String> signed = new TreeMap<>(call.params);
        signed.remove("time");
        signed.remove("sign");
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> param : signed.entrySet()) {
            joined.append(joined.length() > 0 ? "&" : "").append(param.getKey()).append('=').append(param.getValue());
        }
        String text = "/collect-clickevent.html&" + call.param("time") + "&" + SIGN_SECRET + "&" + joined;
        if (call.param("event_id").isEmpty() || !md5(text).substring(10, 20).equals(call.param("sign"))) {
            return Call.fail(403, "bad sign");
        }
        return record(clicks, call);
    }

    /** Keeps the call's parameters; result {id}, its number in the list. */
    private static JSONObject record(List<JSONObject> list, Call call) throws JSONException {
        list.add(new JSONObject(call.params));
        return Call.ok(new JSONObject().put("id", list.size()));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
