/*
 * Stand-in for the maker's game-operation server: the per-game configuration that the SDK start
 * fetches (conf-init, func-switch, conf), held in memory.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class Games {
    /** The sections whose on/off func-switch answers; pay and fufei have nothing but the switch. */
    private static final String[] SWITCHED = {"statistics", "update", "maintain", "login", "protect", "assist",
            "gamebox", "pay", "operate", "dujia", "customer", "coupon", "fcm", "health", "fufei"};

    private final Map<String, JSONObject> configs = new HashMap<>();

    void register(StandInServer server) {
        server.route("api.example", "/openapiv2/conf-init.html", this::confInit);
        server.route("api.example", "/openapiv2/func-switch.html", this::funcSwitch);
        server.route("api.example", "/openapiv2/conf.html", this::conf);
        // gamekey, config=<json of sections>: merged as in merge().
        server.route("_admin", "/config",
                call -> Call.ok(merge(call.param("gamekey"), new JSONObject(call.param("config")))));
    }

    /**
     * The live config of a game, made on first use: section name to its fields, as conf answers
     * them, plus "switch" (1 on, 0 off) as func-switch answers it; "sdk_check" is conf-init's
     * prompt. The statistics, login and pay sections are on, the features the demo shows (the
     * float ball and user center, coupons, customer service, the comment prompt, the signed
     * anti-addiction heartbeat with its health check) and the game services' sections
     * (Services.addSections); the start runs without upgrade or maintenance. Tests and the
     * /_admin/config route switch sections in place or through merge().
     */
    public synchronized JSONObject config(String gameKey) throws JSONException {
        JSONObject config = configs.get(gameKey);
        if (config == null) {
            config = new JSONObject()
                    .put("basic", new JSONObject().put("name", "Game " + gameKey).put("client_id", gameKey))
                    .put("statistics", new JSONObject().put("switch", 1)
                            .put("collect_url", Stats.COLLECT_URL).put("click_url", Stats.CLICK_URL)
                            .put("heartbeat_time", 60).put("watcher_time", 5).put("foreground_time", 30))
                    .put("login", new JSONObject().put("switch", 1))
                    .put("pay", Payments.section(gameKey))
                    .put("update", new JSONObject().put("switch", 0))
                    .put("maintain", new JSONObject().put("switch", 0))
                    .put("sdk_check", new JSONObject().put("prompt_enabled", 0))
                    .put("operate", new JSONObject().put("switch", 1).put("comment_switch", 1))
                    .put("fcm", new JSONObject().put("switch", 1).put("secret", "fcm-" + gameKey))
                    .put("health", new JSONObject().put("switch", 1).put("fail_times", 1).put("config", new JSONObject()
                            .put("title", "Health check").put("content", "The play-time check failed")
                            .put("buttons", new JSONArray().put(new JSONObject().put("name", "Retry").put("func", "retry"))
                                    .put(new JSONObject().put("name", "Later").put("func", "exit_popup")))));
            configs.put(gameKey, config);
            merge(gameKey, UserCentre.sections());
            Services.addSections(config, gameKey);
        }
        return config;
    }

    /** Puts each field of each given section into the game's section, e.g. {"maintain":{"switch":1,"state":1}}. */
    public synchronized JSONObject merge(String gameKey, JSONObject sections) throws JSONException {
        JSONObject config = config(gameKey);
        for (Iterator<String> names = sections.keys(); names.hasNext(); ) {
            String name = names.next();
            JSONObject section = config.optJSONObject(name);
            if (section == null) {
                config.put(name, section = new JSONObject());
            }
            JSONObject fields = sections.getJSONObject(name);
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                section.put(key, fields.get(key));
            }
        }
        return config;
    }

    /** data = the basic json (SDK_VERSION, GAME_KEY, GAME_VERSION, BID...); result {sdk_check}. */
    private JSONObject confInit(Call call) throws JSONException {
        String gameKey = call.json("data").optString("GAME_KEY");
        if (gameKey.isEmpty()) {
            return Call.fail(400, "GAME_KEY missing");
        }
        return Call.ok(new JSONObject().put("sdk_check", config(gameKey).getJSONObject("sdk_check")));
    }

    /** device = the device json; result {section: {switch}} for each switched section. */
    private JSONObject funcSwitch(Call call) throws JSONException {
        String gameKey = call.json("device").optString("GAME_KEY");
        if (gameKey.isEmpty()) {
            return Call.fail(400, "GAME_KEY missing");
        }
        JSONObject config = config(gameKey);
        JSONObject result = new JSONObject();
        for (String name : SWITCHED) {
            JSONObject section = config.optJSONObject(name);
            result.put(name, new JSONObject().put("switch", section == null ? 0 : section.optInt("switch")));
        }
        return Call.ok(result);
    }

    /**
     * device = the device json; result = the game's sections without their switches. The game's
     * package is the one its first conf call came from (BID).
     */
    private JSONObject conf(Call call) throws JSONException {
        JSONObject device = call.json("device");
        String gameKey = device.optString("GAME_KEY");
        if (gameKey.isEmpty()) {
            return Call.fail(400, "GAME_KEY missing");
        }
        JSONObject basic = config(gameKey).getJSONObject("basic");
        if (basic.optString("package").isEmpty()) {
            basic.put("package", device.optString("BID"));
        }
        JSONObject result = new JSONObject(config(gameKey).toString());
        result.remove("sdk_check");
        for (Iterator<String> names = result.keys(); names.hasNext(); ) {
            JSONObject section = result.optJSONObject(names.next());
            if (section != null) {
                section.remove("switch");
            }
        }
        return Call.ok(result);
    }
}
