/*
 * Stand-in for the maker's game-service servers: achievements, rankings and cloud archives (their
 * requests are encrypted with the demo's public keys, whose private halves this stand-in holds:
 * its own key pairs, made for it), friendships, the enter-index jump codes and the label index,
 * the accounts and launch report of the exclusive edition and the pad edition's play-time report.
 * Every answer is computed from the request and the state kept here in memory.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers the game-service routes that register binds on a StandInServer, computing each reply
 * from the request and from maps held in this object. Achievement, ranking and archive requests
 * pass through open, which uses RSA to unwrap the AES key and IV, decrypts the JSON body and, if
 * the body has no gamekey, takes it from the form field. Sealed.uid accepts such a request only
 * when its state resolves through Accounts to a session whose uid matches any uid the body names;
 * otherwise refusal answers 400 for an unreadable body or 606 for a bad session. Roles, progress,
 * scores and archives are created on first lookup under keys joined with '|', such as gamekey|uid,
 * and rarity counts the game's initialized roles. Archive get and list replies are encrypted with
 * the request's own key and IV and signed with the private key; friendship routes read the session
 * from the plain state parameter, while putScore and follow let tests seed scores and follow links
 * directly.
 */
public final class Services {
    /** PKCS#8 private halves of DemoSettings.getKey (achievements) and getUserKey (rankings, archives). */
    private static final String GAME_PRIVATE_KEY = "MIIEylOSUYXWHsnhmuaK1h8XWUFXJHSTBExhfgLzUnWLHwKHEVL7qEhTcB/Sfmu+jgej/CTJK8IZ4NJbRG5HBxRmpy"
            + "9dnWE3Mdn71Aea3y5EqxwAC0canXXJ6haq9ShFRk8gyPH/4e7gK2+fpNvVNsWhV2ADiQsUeTzRbB61Ga5tejKuiBwY"
            + "jfCyOb7JxpwUsHqeYB3vNHdOkPOH7ZujSglLo0PQSzs39a+O91cSghefJFUmE6bBR9hg7crheCoLoWp22dzfQQOaUu"
            + "7Irnb9J8+Cvba/5UcyqAdD6OlryKa+YrzjJE2F4trhp33GkhvD49tACpmXu1OcfsJ8tkR7Ig0oaEnE3ER7empgdyBA"
            + "1y/PqcaWgfQX6Mk6j5q8NKy4aKYDo4tgCvNTWBQYshQGNxW2vknVu08DcXxnRMJ25xs3ntLCK1ogPgx1KijOJJcikw"
            + "fxJe7eE8qZ75m2MFCae+Nr7VYSae+FZYk2laBG7r1SLAuAD78hgso3cfoOrgtYCDqg7YFYN5VyHOfg1I48uBYljoq/"
            + "wsy9fzWyD3DqHpGHHu32pMJdlQPZLjSvB/aGIHDWb0Z4iOApK5fQQPcsOyHJOvyxzHtNnBrJtxpFAhz1dYT7NXQQQU"
            + "Y1hcOFgw0fHkVYqIHiu3KK30GUc1NIPKVLlvcGfbWHr+ziCcBAFMrzNNXBYQluHGRUSCypfPJFI0vU5bMbnaP1oyVG"
            + "xFiYtgcTYvg3zgUu1DZF3gDTMBKPvPJrbSP5dee7Ag29LrW1lFiJ8iU8lSr9U/McOpT5b7IIWZNYWiG9+qKM5gnKi/"
            + "ggbquBAYAjf9uG3gg/7Q3DJEz/ZeMjOu/ooVqL7Aph3AJNg+oXQQzcuKlqEbUyB8tIDL5KDXJLRR+6cnCCjGFJJOni"
            + "qS7marJUv/yBWMbBTHOLlJCLyPJLq1FoKYmcR4jbNU2T/s4pIObnpc+2731SXJ0QOJbGOoGKAm3q4DxuG0f/JnqBut"
            + "AuUoixOVVtx5U9rtYBa9Ed3f7zlDihMR37sCH/tylLDTFz5OW+v0RIVzpCGDyqHoydgkLtHKA3zJAGzwvKC9REizOO"
            + "RaTMgvu88/Itt4BiylOOxGZQtKeqsDu8S2t/mgSFG5o4oMehjJ/uoXojH2ZQjqVjTGzYjLiviTbkux9gOPHz9Zd+Ta"
            + "E7Itv5IKC8dWa+XlVf8N2xJ/Eauz6W24+JpyAQOax/nRIIFoFqENP5EurSwApkRbEm+Ms/qmsCOEHd9V6LnrjzyqK6"
            + "d2rNUxGqHVhQHJYQcVOG2h9GN5jarvDs3yOQu2bOUNe8wyg/pE6HwwCtUxuGNSDnwPy/PEsv5rQLsYo+mBTn/VmHZQ"
            + "0B0jzltezZqogqBmPaBBnnOgLOWTapV8124a83A4ph15v9Xcsq4TuWS/Pjm4iJOn7Th/GB69dlTLKSPCfxMU/x+onH"
            + "t2TZeAXj7UPViHW1ePKO/fPRsovG4LcgA8iWBjKdiHYRPqgAOWWOXvF38U5E6TJHjovpx8nt9Jufj6MCkbli+2I8Ci"
            + "JGEPWaONoILPzz3ryXrq7Ok4fJUlkxmGJ+ZrvsF3/HgOSeo4+r/La4BaNnU8/1wEl7XdJbCqax03En8m5rZSK2gRoH"
            + "AAaTEg==";
    private static final String USER_PRIVATE_KEY = "MIIEfTCMDNIMQvmqqefD1l6KPZGBPIBMJRbsjiKjQyLRTkAQQVVlKuK0qCactyuh9nlKnJLbUZAM7hvAUYphWp92kw"
            + "m7cKRRYeCcHHNZTD4VgAQ2dXb9JsbWYdZHeR9ebBAcWVvHV0H5ADMuMPNxTtXgiJj2Yz/r6cXGh6v6RAhl63ms1uFV"
            + "0BaMOP0k/CJ084DSOpCj6/x69Gfw8jswrITtnQvMoO7i/PNiaBqZGMGlw/vsKq91AIBLXbQ9MA8EELbx3C497CWNHR"
            + "MX/nBKfhVJqkwd6bCD2lgsj3PtuiNjTKunvxai0Fw+siczFxVciNCtNGL5vd/Luw72PwyQHX6waW1vPfjiX7gmpN3V"
            + "FrcNSj/gzRPgQ+fUgmqFrCJFCqNZ+zSwLyMVOUBAflKOOHh+cZVg+rWohhpBCnBym6VpLbL2QpHbVfohl7qNxhhfnW"
            + "oIg8qAUaI5289O7DyRtYuutBRQBfUMCfv/eGTxNfDH6Hk8fVH6UHiiIsexnXNn/mj7x1jNBuFPtwwXe8O7iEVJYOMq"
            + "PfyCfDF/kVIVwb6uJjX6SsEQ6+NIb5PS6ecLcoL9KrgyAueYJU6ZS483Xd2bu7qa2GLEMTbB0UmmOZQl7LV+0qD383"
            + "B4vighRersg7J9jaBw7LOnFN2ILbNDmfi11nsA+edgxA1/agYcY/njkBPw7dCQDYRFXq7fmYpIOELLaYVfAVdNh3re"
            + "yMhDS0XdfhV2Wj0Tv0IUAH/M3GLWnAAcBxCgsQll98VR4DuqTb5j/L3nIWGHV34pgXNIeVTs2hrbd99JocuNUCSlxP"
            + "r5lTZvF6RdnZpckH7k3lip7tBSlI4EpxMpVwZG7ZIobh6rngA2V435QwCQNl1qy6NmrTAzk02KqfloDDV/3h0wqRIl"
            + "3uQDzMX0+2gt/P6f80VbQTPSeIIl1iI0RtUzxKSYb809xbowj4v5u36PqzKZ30ShK4Y2OTD1Z+/NZpvEQX7Ian75ye"
            + "Veflh1JTXB4xZ/d4ISlsjTsWXQUHfpS8c4ni52Gpej6k/CPFmbEZGI+S8RIIFRsdxm3Y7PfMNJQE4dnwrOpQhq3ofA"
            + "a/Ihrw51+qlDKIH4ifQAfOo/BLPSf6OJKTPVlsIPYQsV3pztbP5d7y8EGtz/V+fj40ojgITflKj980nFtxd1TXEAKK"
            + "YygskZoWuHIb76nu919sXLOqlBPnZDecOkIpQCkzyBgprYJiiYoyE47FTlq98Kix7rHj9Nwj0+1oX5uO3d78Wg0hEb"
            + "04ZWQ0GEwsTKZiZTDAn2dCqUyZGx0TVjiSA9Er6I2zJ9qdxdioMImpOIDuEJ0jdaaJ6Hv6RqnjZtqj8KP0k0cuW6Pq"
            + "dG/ybqjJBvK1BNmlbb55WeND7XaWmvtWczvaJ93p640NOc1Mk0QEmOp0pDiH3ItYOSxjelqONtxaGsWphts6FkksKs"
            + "wqfyvHodHuWRJxV2/dAxCbVB1bkrGvh/GXdXpSb4QzY7eKUjSw8uSbLkPuvF4NYSJDndVvztdFSSODcPn28Co3UQsI"
            + "dAAN2bF30zOszuGaNY5+Se1tOWo10i6qhLYQCQs9m1H6foJGerdZ4Kdj2ZwkpPr1R+J0QuJrCFJ6EvdIPhJIpJg87U"
            + "bXo=";
    /** The game box's download: the latest build's address redirects to its apk. */
    static final String GAME_BOX_LATEST = "https://gamebox.example/download/latest";
    static final String GAME_BOX_APK = "https://gamebox.example/download/gamebox-7.4.0.apk";
    /** uniq, name, seconds to wait before it can be received, of each cloud-game coupon. */
    private static final String[][] CLOUD_COUPONS = {{"c10", "10 minutes of cloud play", "0"},
            {"c30", "30 minutes of cloud play", "600"}};
    /** id, name, target step, hidden (1) of each achievement of a game. */
    private static final String[][] ACHIEVEMENTS = {
            {"1001", "First victory", "1", "0"}, {"1002", "Collector", "10", "0"}, {"1003", "Hidden path", "5", "1"}};
    /** id, name, interval of each ranking of a game. */
    private static final String[][] RANKINGS = {{"2001", "Weekly score", "week"}, {"2002", "All-time score", "all"}};
    private static final int FOLLOWER_PAGE = 20;

    /** Launch reports (collect_dujia) and play-time reports, as sent. */
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    /** Friend invitations: uid, to_uid. */
    public final List<JSONObject> invitations = new CopyOnWriteArrayList<>();

    private final Accounts accounts;
    private final PrivateKey gamePrivateKey;
    private final PrivateKey userPrivateKey;
    /** gamekey|uid -> server|role -> {server_id, role_id} */
    private final Map<String, Map<String, JSONObject>> roles = new HashMap<>();
    /** gamekey|server|role|achievement -> {step, complete_time} */
    private final Map<String, JSONObject> progress = new HashMap<>();
    /** gamekey|ranking -> server|role -> {server_id, uid, role_id, role_name, role_avatar, score} */
    private final Map<String, Map<String, JSONObject>> scores = new HashMap<>();
    /** gamekey|uid -> index -> {index, title, updateTime, data} */
    private final Map<String, TreeMap<Integer, JSONObject>> archives = new HashMap<>();
    /** uid -> the uids it follows / has blocked */
    private final Map<String, Set<String>> following = new HashMap<>();
    private final Map<String, Set<String>> blocked = new HashMap<>();
    /** gamekey|account -> SHA-256 of its password, for the exclusive edition's accounts */
    private final Map<String, String> passwords = new HashMap<>();
    /** enter-index key -> {key, action_type, action_args, fallback_type, fallback_args} */
    private final Map<String, JSONObject> entries = new HashMap<>();

    Services(Accounts accounts) {
        this.accounts = accounts;
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            gamePrivateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(GAME_PRIVATE_KEY)));
            userPrivateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(USER_PRIVATE_KEY)));
            addEntries();
        } catch (GeneralSecurityException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    void register(StandInServer server) {
        String vendor = "archive.4399api.com";
        server.route(vendor, "/achievement/initialize", this::initialize);
        server.route(vendor, "/achievement/grow-steps", call -> step(call, "grow"));
        server.route(vendor, "/achievement/make-steps", call -> step(call, "make"));
        server.route(vendor, "/achievement/reach", call -> step(call, "reach"));
        server.route(vendor, "/achievement/list", this::achievements);
        server.route("archive.service.example", "/achievement/list", this::achievements);
        server.route("archive.example", "/achievement/list-role", this::roleList);
        for (String name : new String[]{"list", "list-role", "update", "around", "range"}) {
            server.route("api.example", "/ranking/" + name, call -> ranking(call, name));
        }
        for (String name : new String[]{"list", "get", "save"}) {
            server.route("archive.service.example", "/archive/api/" + name, call -> archive(call, name));
        }
        for (String name : new String[]{"following", "follower", "list", "blackList", "search", "follow", "unfollow",
                "invite"}) {
            server.route("service.example", "/openapiv2/friend-" + name + ".html", call -> friends(call, name));
        }
        server.route("m.gameapi.example", "/openapiv2/enter-index.html", call -> entry(call.param("key")));
        server.route("m.4399api.com", "/openapiv2/label-index.html", this::labelIndex);
        server.route("api.example", "/openapiv2/dujia-register.html", call -> exclusiveAccount(call, true));
        server.route("api.example", "/openapiv2/dujia-verify.html", call -> exclusiveAccount(call, false));
        server.route("stats.example", "/playtime/collect_dujia.html", this::report);
        server.route("gamebox.example", "/download/latest", call -> new Call.Moved(GAME_BOX_APK));
        server.route("gamebox.example", "/download/gamebox-7.4.0.apk", call -> new Call.Raw(
                "application/vnd.android.package-archive", Video.apk("com.m4399.gamecenter", "7.4.0", 740)));
        server.route("coupon.example", "/pages/cloud-coupons.html", this::couponPage);
        server.route("gamebox.example", "/playtime/report.html", this::report);
    }

    /** The config sections of these services: the game box's download, the coupon page, the
     *  exclusive edition's and the pad edition's paid check switches, the login's avatar domains. */
    static void addSections(JSONObject config, String gameKey) throws JSONException {
        JSONObject prompt = new JSONObject().put("title", "Game box")
                .put("tips", "Install the game box for gifts, guides and friends.")
                .put("buttons", new JSONArray().put(new JSONObject().put("name", "Later"))
                        .put(new JSONObject().put("name", "Download")));
        config.put("gamebox", new JSONObject().put("switch", 1).put("basic", new JSONObject()
                .put("box_id", 1001).put("forums_id", 2001).put("circle_id", 3001)
                .put("apk_download_url", GAME_BOX_LATEST).put("download", prompt).put("upgrade", prompt)
                .put("tips", new JSONObject().put("game_box_down_msg_ask", "Install the game box to open it."))))
                .put("coupon", new JSONObject().put("switch", 1).put("my_enter_url",
                        "https://coupon.example/pages/cloud-coupons.html?gamekey=" + gameKey))
                .put("dujia", new JSONObject().put("switch", 1).put("activate", exclusiveActivation()))
                .put("fufei", new JSONObject().put("switch", 1));
        // The avatar host and the one its pictures are read from instead (the friendship page's user).
        config.getJSONObject("login").put("user_domain", new JSONObject().put("s", "https://avatar.example")
                .put("r", "https://avatar-backup.example"));
    }

    /**
     * The exclusive edition's activation words: its CD-key dialog (mode 1) and its wait prompt (mode
     * 2); the get-code button opens the game's page in the game box (open_type 1).
     */
    private static JSONObject exclusiveActivation() throws JSONException {
        return new JSONObject().put("mode", 1)
                .put("popup", new JSONObject().put("title", "This edition opens once the game box activates it")
                        .put("btn_ok", new JSONObject().put("name", "Open the game box").put("url", GAME_BOX_LATEST)))
                .put("popup_inside", new JSONObject().put("code_label", "CD key")
                        .put("tips", "Enter the CD key from the game box")
                        .put("btn_4399game", new JSONObject().put("name", "Get a CD key").put("func", "gamebox").put("open_type", 1))
                        .put("btn_ok", new JSONObject().put("name", "Activate").put("func", "activate")));
    }

    /** Sets a role's score in a ranking, as a game server would. */
    public synchronized void putScore(String gameKey, String rankingId, String uid, int serverId, String roleId,
                                      String roleName, double score) throws JSONException {
        scores(gameKey, rankingId).put(serverId + "|" + roleId, new JSONObject().put("server_id", serverId)
                .put("uid", uid).put("role_id", roleId).put("role_name", roleName).put("role_avatar", "")
                .put("score", score));
    }

    /** Makes uid follow each of the others. */
    public synchronized void follow(String uid, String... others) {
        for (String other : others) {
            set(following, uid).add(other);
        }
    }

    // ---- achievements: enc{server_id, role_id, achievement_id, step, gamekey, cert_hash, version, uid, state}

    private JSONObject initialize(Call call) throws JSONException {
        Sealed request = open(call, gamePrivateKey);
        String uid = request.uid();
        if (uid == null) {
            return request.refusal();
        }
        String serverId = request.body.optString("server_id");
        String roleId = request.body.optString("role_id");
        if (serverId.isEmpty() || roleId.isEmpty()) {
            return Call.fail(400, "server_id and role_id are required");
        }
        roles(request.gameKey(), uid).put(serverId + "|" + roleId,
                new JSONObject().put("server_id", serverId).put("role_id", roleId));
        return Call.ok(new JSONObject());
    }

    /** grow adds the step to the role's progress, make sets it, reach completes the achievement. */
    private JSONObject step(Call call, String kind) throws JSONException {
        Sealed request = open(call, gamePrivateKey);
        String uid = request.uid();
        if (uid == null) {
            return request.refusal();
        }
        String role = request.body.optString("server_id") + "|" + request.body.optString("role_id");
        String[] achievement = achievement(request.body.optString("achievement_id"));
        if (!roles(request.gameKey(), uid).containsKey(role)) {
            return Call.fail(404, "role " + role + " is not initialized");
        }
        if (achievement == null) {
            return Call.fail(404, "no achievement " + request.body.optString("achievement_id"));
        }
        int target = Integer.parseInt(achievement[2]);
        JSONObject mine = progress(request.gameKey(), role, achievement[0]);
        int value = request.body.optInt("step");
        int step = "grow".equals(kind) ? mine.optInt("step") + value : "make".equals(kind) ? value : target;
        mine.put("step", Math.max(0, Math.min(step, target)));
        if (mine.optInt("step") >= target && mine.optLong("complete_time") == 0) {
            mine.put("complete_time", System.currentTimeMillis() / 1000);
        }
        return Call.ok(new JSONObject().put("achievement_rarity", rarity(request.gameKey(), achievement[0]))
                .put("user_achievement", mine));
    }

    /** The game's achievements; with a role of the user, its progress on each. */
    private JSONObject achievements(Call call) throws JSONException {
        Sealed request = open(call, gamePrivateKey);
        String uid = request.uid();
        if (uid == null) {
            return request.refusal();
        }
        String role = request.body.optString("server_id") + "|" + request.body.optString("role_id");
        boolean ofRole = roles(request.gameKey(), uid).containsKey(role);
        JSONArray list = new JSONArray();
        for (String[] achievement : ACHIEVEMENTS) {
            JSONObject item = new JSONObject().put("achievement_id", achievement[0])
                    .put("achievement_name", achievement[1]).put("target_step", Integer.parseInt(achievement[2]))
                    .put("is_hide", Integer.parseInt(achievement[3]))
                    .put("achievement_rarity", rarity(request.gameKey(), achievement[0]));
            if (ofRole) {
                item.put("user_achievement", progress(request.gameKey(), role, achievement[0]));
            }
            list.put(item);
        }
        return Call.ok(new JSONObject().put("list", list));
    }

    private JSONObject roleList(Call call) throws JSONException {
        Sealed request = open(call, gamePrivateKey);
        String uid = request.uid();
        if (uid == null) {
            return request.refusal();
        }
        return Call.ok(new JSONObject().put("list", new JSONArray(roles(request.gameKey(), uid).values())));
    }

    private JSONObject rarity(String gameKey, String achievementId) throws JSONException {
        int all = 0;
        int completed = 0;
        for (Map.Entry<String, Map<String, JSONObject>> user : roles.entrySet()) {
            if (user.getKey().startsWith(gameKey + "|")) {
                for (String role : user.getValue().keySet()) {
                    all++;
                    JSONObject done = progress.get(gameKey + "|" + role + "|" + achievementId);
                    completed += done != null && done.optLong("complete_time") != 0 ? 1 : 0;
                }
            }
        }
        return new JSONObject().put("count_all", all).put("count_completed", completed);
    }

    private static String[] achievement(String id) {
        for (String[] achievement : ACHIEVEMENTS) {
            if (achievement[0].equals(id)) {
                return achievement;
            }
        }
        return null;
    }

    private JSONObject progress(String gameKey, String role, String achievementId) throws JSONException {
        String key = gameKey + "|" + role + "|" + achievementId;
        JSONObject mine = progress.get(key);
        if (mine == null) {
            progress.put(key, mine = new JSONObject().put("step", 0).put("complete_time", 0));
        }
        return mine;
    }

    private Map<String, JSONObject> roles(String gameKey, String uid) {
        Map<String, JSONObject> mine = roles.get(gameKey + "|" + uid);
        if (mine == null) {
            roles.put(gameKey + "|" + uid, mine = new LinkedHashMap<>());
        }
        return mine;
    }

    // ---- rankings: enc{cert_hash, version, uid, state, ranking_id, ...}

    private JSONObject ranking(Call call, String name) throws JSONException {
        Sealed request = open(call, userPrivateKey);
        String uid = request.uid();
        if (uid == null) {
            return request.refusal();
        }
        JSONArray list = new JSONArray();
        if ("list".equals(name)) {
            for (String[] ranking : RANKINGS) {
                list.put(new JSONObject().put("ranking_id", ranking[0]).put("ranking_name", ranking[1])
                        .put("interval", ranking[2]).put("game_key", request.gameKey()).put("order", "desc"));
            }
            return Call.ok(new JSONObject().put("list", list));
        }
        String rankingId = request.body.optString("ranking_id");
        boolean known = false;
        for (String[] ranking : RANKINGS) {
            known |= ranking[0].equals(rankingId);
        }
        if (!known) {
            return Call.fail(404, "no ranking " + rankingId);
        }
        Map<String, JSONObject> board = scores(request.gameKey(), rankingId);
        int serverId = request.body.optInt("server_id");
        String roleId = request.body.optString("role_id");
        switch (name) {
            case "list-role":
                for (JSONObject role : board.values()) {
                    if (uid.equals(role.optString("uid"))) {
                        list.put(role);
                    }
                }
                return Call.ok(new JSONObject().put("list", list));
            case "update":
                if (roleId.isEmpty()) {
                    return Call.fail(400, "role_id is required");
                }
                board.put(serverId + "|" + roleId, new JSONObject().put("server_id", serverId).put("uid", uid)
                        .put("role_id", roleId).put("role_name", request.body.optString("role_name"))
                        .put("role_avatar", request.body.optString("role_avatar"))
                        .put("score", request.body.optDouble("score", 0)));
                return Call.ok(new JSONObject());
            default:
                // around and range: the server's roles by score, best first, ranked from 1.
                List<JSONObject> ranked = new ArrayList<>();
                for (JSONObject role : board.values()) {
                    if (role.optInt("server_id") == serverId) {
                        ranked.add(role);
                    }
                }
                ranked.sort((a, b) -> Double.compare(b.optDouble("score"), a.optDouble("score")));
                int from;
                int to;
                if ("around".equals(name)) {
                    int at = -1;
                    for (int i = 0; i < ranked.size(); i++) {
                        at = ranked.get(i).optString("role_id").equals(roleId) ? i : at;
                    }
                    if (at < 0) {
                        return Call.fail(404, "role " + roleId + " has no score in ranking " + rankingId);
                    }
                    from = at - request.body.optInt("ahead");
                    to = at + request.body.optInt("aback");
                } else {
                    from = request.body.optInt("start") - 1;
                    to = request.body.optInt("stop") - 1;
                }
                for (int i = Math.max(0, from); i <= Math.min(to, ranked.size() - 1); i++) {
                    JSONObject role = ranked.get(i);
                    list.put(new JSONObject().put("role_id", role.optString("role_id")).put("rank", i + 1)
                            .put("score", role.optDouble("score")).put("role_name", role.optString("role_name"))
                            .put("role_avatar", role.optString("role_avatar")));
                }
                return Call.ok(new JSONObject().put("list", list));
        }
    }

    private Map<String, JSONObject> scores(String gameKey, String rankingId) {
        Map<String, JSONObject> board = scores.get(gameKey + "|" + rankingId);
        if (board == null) {
            scores.put(gameKey + "|" + rankingId, board = new LinkedHashMap<>());
        }
        return board;
    }

    // ---- cloud archives: enc{gamekey, cert_hash, version, uid, state, index, title, data}; code 100 is success

    private JSONObject archive(Call call, String name) throws JSONException, GeneralSecurityException {
        Sealed request = open(call, userPrivateKey);
        String uid = request.uid();
        if (uid == null) {
            return request.refusal();
        }
        TreeMap<Integer, JSONObject> slots = archives.get(request.gameKey() + "|" + uid);
        if (slots == null) {
            archives.put(request.gameKey() + "|" + uid, slots = new TreeMap<>());
        }
        int index = request.body.optInt("index");
        if ("save".equals(name)) {
            String title = request.body.optString("title");
            String data = request.body.optString("data");
            if (title.isEmpty() || data.isEmpty()) {
                return Call.fail(400, "title and data are required");
            }
            slots.put(index, new JSONObject().put("index", index).put("title", title).put("data", data)
                    .put("updateTime", System.currentTimeMillis() / 1000));
            return new JSONObject().put("code", 100).put("message", "saved");
        }
        if ("get".equals(name)) {
            JSONObject slot = slots.get(index);
            return slot == null ? Call.fail(404, "no archive at index " + index) : request.seal(slot, userPrivateKey);
        }
        JSONArray list = new JSONArray();
        for (JSONObject slot : slots.values()) {
            list.put(new JSONObject().put("index", slot.getInt("index")).put("title", slot.getString("title"))
                    .put("updateTime", slot.getLong("updateTime")));
        }
        return request.seal(new JSONObject().put("list", list), userPrivateKey);
    }

    // ---- friendships: form game_key, state, ...

    private JSONObject friends(Call call, String name) throws JSONException {
        JSONObject session = accounts.user(call.param("state"));
        String me = session == null ? null : session.optString("uid");
        if (me == null) {
            return Call.fail(606, "session expired, sign in again");
        }
        Map<String, JSONObject> users = new LinkedHashMap<>();
        for (JSONObject user : accounts.users()) {
            users.put(user.optString("uid"), user);
        }
        Set<String> mine = set(following, me);
        List<String> uids = new ArrayList<>();
        switch (name) {
            case "follow":
                for (String uid : call.param("uids").split(",")) {
                    if (!users.containsKey(uid.trim())) {
                        return Call.fail(404, "no user " + uid);
                    }
                    mine.add(uid.trim());
                }
                return Call.ok(new JSONObject());
            case "unfollow":
                mine.remove(call.param("uid"));
                return Call.ok(new JSONObject());
            case "invite":
                if (!users.containsKey(call.param("to_uid"))) {
                    return Call.fail(404, "no user " + call.param("to_uid"));
                }
                invitations.add(new JSONObject().put("uid", me).put("to_uid", call.param("to_uid")));
                return new JSONObject().put("code", 200).put("message", "invitation sent");
            case "search":
                JSONArray found = new JSONArray();
                String key = call.param("uid").toLowerCase(Locale.ROOT);
                for (JSONObject user : users.values()) {
                    String uid = user.optString("uid");
                    if (!key.isEmpty() && (uid.equals(key) || user.optString("nick").toLowerCase(Locale.ROOT).contains(key)
                            || user.optString("username").toLowerCase(Locale.ROOT).contains(key))) {
                        boolean follows = mine.contains(uid);
                        boolean followed = set(following, uid).contains(me);
                        int rela = uid.equals(me) ? -1 : follows && followed ? 3 : follows ? 1 : followed ? 2 : 0;
                        found.put(face(user).put("rela", rela));
                    }
                }
                return found.length() == 0 ? Call.fail(404, "no user matches " + call.param("uid"))
                        : new JSONObject().put("code", 200).put("message", "ok").put("result", found);
            case "blackList":
                uids.addAll(set(blocked, me));
                break;
            default:
                for (String uid : users.keySet()) {
                    boolean follows = mine.contains(uid);
                    boolean followed = set(following, uid).contains(me);
                    if ("following".equals(name) ? follows : "follower".equals(name) ? followed : follows && followed) {
                        uids.add(uid);
                    }
                }
        }
        int from = 0;
        int to = uids.size();
        JSONObject answer = new JSONObject().put("code", 200).put("message", "ok").put("count", uids.size());
        if ("follower".equals(name)) {
            from = Math.min(to, (Math.max(1, parse(call.param("page"))) - 1) * FOLLOWER_PAGE);
            to = Math.min(to, from + FOLLOWER_PAGE);
            answer.put("more", to < uids.size() ? 1 : 0);
        }
        JSONArray data = new JSONArray();
        for (String uid : uids.subList(from, to)) {
            boolean friend = mine.contains(uid) && set(following, uid).contains(me);
            data.put(face(users.get(uid)).put("isfriend", friend ? "1" : "0").put("dateline", "").put("facetime", ""));
        }
        return answer.put("data", data);
    }

    private static JSONObject face(JSONObject user) throws JSONException {
        return new JSONObject().put("pt_uid", user.optString("uid")).put("nick", user.optString("nick"))
                .put("sface", user.optString("avatar_middle"));
    }

    private static Set<String> set(Map<String, Set<String>> sets, String uid) {
        Set<String> set = sets.get(uid);
        if (set == null) {
            sets.put(uid, set = new LinkedHashSet<>());
        }
        return set;
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    // ---- enter-index jump codes and the label index: form device, key

    /** The demo's codes: the online page's five and the EA page's five game-box pages. */
    private void addEntries() throws JSONException {
        JSONObject download = new JSONObject().put("url", GAME_BOX_LATEST).put("package", "com.m4399.gamecenter")
                .put("title", "Game box").put("prompt", "Install the game box to open this page.")
                .put("positive_text", "Download").put("negative_text", "Later");
        add("62tLZlagkEsOEOoMxj7", "toast", new JSONObject().put("prompt", "Double points all weekend"), "", null);
        add("62uCIYYCyTHVEtGNUP5", "inner_link", new JSONObject().put("title", "Events")
                .put("url", UserCentre.page("events")).put("orientation", ""), "", null);
        add("62WOASeebMZCuoPJyy2", "outer_link", new JSONObject().put("url", "https://www.gameapi.example/"), "", null);
        add("62WWbJHBXPjhcQszYOb", "popup", new JSONObject().put("title", "Notice")
                .put("prompt", "Servers restart at <b>04:00</b>.").put("positive_text", "OK").put("negative_text", "Close"),
                "", null);
        String[][] pages = {{"62dfOqkideJCnUuOhdd", "gamedetail/activity"}, {"51VNTysMcAfGwwLFCA8", "activities/detail"},
                {"51AqhHrPTeHrKVzdGcb", "gift/detail"}, {"51nfesTWNwVSYhXfxd1", "gamehub/detail"},
                {"51nnEXdiUzpcsmbdgH2", "gamedetail"}, {"51pGGDxXSkqMrWMlNOb", "home"}};
        for (String[] page : pages) {
            add(page[0], "box", new JSONObject().put("action", "com.m4399.gamecenter.action.ROUTER")
                    .put("package", "com.m4399.gamecenter").put("min_box_version", "7.4.0.0")
                    .put("extra", new JSONObject().put("routerUrl", page[1])), "download", download);
        }
    }

    private void add(String key, String type, JSONObject args, String fallbackType, JSONObject fallbackArgs)
            throws JSONException {
        entries.put(key, new JSONObject().put("key", key).put("action_type", type).put("action_args", args)
                .put("fallback_type", fallbackType).put("fallback_args", fallbackArgs == null ? JSONObject.NULL : fallbackArgs));
    }

    private JSONObject entry(String key) throws JSONException {
        JSONObject entry = entries.get(key);
        return entry == null ? Call.fail(404, "no page for the code " + key) : Call.ok(entry);
    }

    /** key=sdk_enter_default: the default entry's fallback, the game box download. */
    private JSONObject labelIndex(Call call) throws JSONException {
        if (!"sdk_enter_default".equals(call.param("key"))) {
            return Call.fail(404, "no label " + call.param("key"));
        }
        return Call.ok(new JSONObject().put("fallback_args", entries.get("62dfOqkideJCnUuOhdd").get("fallback_args")));
    }

    /** The cloud-game coupon page: the game's coupons and the bridge calls the page makes. */
    private JSONObject couponPage(Call call) {
        StringBuilder body = new StringBuilder("<h1>Cloud-game coupons of ").append(call.param("gamekey")).append("</h1><ul>");
        for (String[] coupon : CLOUD_COUPONS) {
            body.append("<li id=\"").append(coupon[0]).append("\">").append(coupon[1])
                    .append(", ready in ").append(coupon[2]).append(" s</li>");
        }
        body.append("</ul><p><code>opeNativeApi.user() opeNativeApi.game() opeNativeApi.sync(json)"
                + " opeNativeApi.bindPhone(json) opeNativeApi.kickOut(json) opeNativeApi.performAction(json)</code></p>");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Cloud-game coupons</title></head><body>"
                + body + "</body></html>";
        return new Call.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- the exclusive (dujia) edition: accounts and the launch report; the pad play-time report

    /** device, account, password: register makes the account, verify checks its password. */
    private JSONObject exclusiveAccount(Call call, boolean register) throws JSONException, GeneralSecurityException {
        String account = call.param("account");
        String password = call.param("password");
        if (account.isEmpty() || password.isEmpty()) {
            return Call.fail(400, "account and password are required");
        }
        String key = call.json("device").optString("GAME_KEY") + "|" + account;
        String hash = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256")
                .digest(password.getBytes(StandardCharsets.UTF_8)));
        if (register) {
            if (passwords.containsKey(key)) {
                return Call.fail(409, "account " + account + " exists");
            }
            passwords.put(key, hash);
            return new JSONObject().put("code", 200).put("message", "account " + account + " registered");
        }
        return hash.equals(passwords.get(key)) ? new JSONObject().put("code", 200).put("message", "account " + account + " verified")
                : Call.fail(401, "wrong account or password");
    }

    private JSONObject report(Call call) throws JSONException {
        reports.add(new JSONObject(call.params));
        return Call.ok(new JSONObject());
    }

    // ---- encryption: es = RSA(AES key), eiv = RSA(IV), data = AES/CBC(json), all Base64

    private Sealed open(Call call, PrivateKey privateKey) {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] key = rsa.doFinal(Base64.getMimeDecoder().decode(call.param("es")));
            byte[] iv = rsa.doFinal(Base64.getMimeDecoder().decode(call.param("eiv")));
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] body = aes.doFinal(Base64.getMimeDecoder().decode(call.param("data")));
            JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
            // Requests without gamekey inside carry it as a form field beside the sealed data.
            if (!json.has("gamekey")) {
                json.put("gamekey", call.param("gamekey"));
            }
            return new Sealed(json, key, iv);
        } catch (GeneralSecurityException | IllegalArgumentException | JSONException e) {
            return new Sealed(null, null, null);
        }
    }

    /** One decrypted request, with the AES key and IV that its answer is sealed with. */
    private final class Sealed {
        final JSONObject body;
        final byte[] key;
        final byte[] iv;

        Sealed(JSONObject body, byte[] key, byte[] iv) {
            this.body = body;
            this.key = key;
            this.iv = iv;
        }

        String gameKey() {
            return body.optString("gamekey");
        }

        /** The uid of the request's session, when it is readable and the uid it names (if any) is the session's. */
        String uid() {
            JSONObject session = body == null ? null : accounts.user(body.optString("state"));
            String uid = session == null ? null : session.optString("uid");
            return uid != null && (!body.has("uid") || uid.equals(body.optString("uid"))) ? uid : null;
        }

        JSONObject refusal() {
            return body == null ? Call.fail(400, "request not readable with this service's key")
                    : Call.fail(606, "session expired, sign in again");
        }

        /** code 100, data = AES/CBC(content) with the request's key, sign = MD5withRSA(data). */
        JSONObject seal(JSONObject content, PrivateKey privateKey) throws GeneralSecurityException, JSONException {
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            String data = Base64.getEncoder().encodeToString(aes.doFinal(content.toString().getBytes(StandardCharsets.UTF_8)));
            Signature signature = Signature.getInstance("MD5withRSA");
            signature.initSign(privateKey);
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return new JSONObject().put("code", 100).put("message", "ok").put("data", data)
                    .put("sign", Base64.getEncoder().encodeToString(signature.sign()));
        }
    }
}
