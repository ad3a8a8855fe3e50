/*
 * Stand-in for the maker's anti-addiction, identity and activation servers: the heartbeat with its
 * popups and play-time countdown, the adult query, the real-name windows and submission (with the
 * ID-number check), the identity check's steps and its real-name page, the face-verify launch
 * arguments and status popups, the abnormal-login check, and the activation and CD-key checks,
 * which always refuse. Users and sessions are the ones of Accounts; the rest is held in memory.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Anti {
    /** The real-name page: a name and an ID number that validate the session's user. */
    static final String REAL_NAME_PAGE = "https://m.sdkapi.example/realname/index.html";
    /** Seconds of play that a user under 18 has; the heartbeat counts the played duration down from it. */
    public int minorSeconds = 3600;
    /** uids that the next abnormal-login checks answer 105 (kicked off) for. */
    public final Set<String> kicked = new HashSet<>();
    /** uids that the heartbeat asks for a face check: a face-verify popup whose button starts it. */
    public final Set<String> faceCheck = new HashSet<>();

    private final Accounts accounts;
    private final Games games;
    /** order number -> face checks asked for it. */
    private final Map<String, Integer> faceChecks = new HashMap<>();

    Anti(StandInServer server) {
        accounts = server.accounts;
        games = server.games;
        server.route("api.example", "/online/heartbeat", this::heartbeat);
        server.route("m.sdkapi.example", "/openapiv2/oauth-isAdult.html", this::isAdult);
        server.route("m.sdkapi.example", "/openapiv2/oauth-realname.html", this::realName);
        server.route("m.sdkapi.example", "/openapiv2/label-index.html", this::window);
        server.route("m.api.example", "/openapiv2/label-index.html", this::window);
        server.route("api.example", "/openapiv2/flex-index.html", this::authConfig);
        server.route("m.sdkapi.example", "/realname/index.html", this::realNamePage);
        server.route("service.nimbusapi.example", "/facedetector/index.html", this::faceDetector);
        server.route("m.acmeapi.example", "/openapiv2/oauth-abnormalCheck.html", this::abnormalCheck);
        server.route("api.example", "/openapiv2/dujia-check.html", call -> Call.ok(new JSONObject()
                .put("allow", false).put("config", new JSONObject().put("content", "This game is not activated on this device"))));
        server.route("api.example", "/openapiv2/dujia-activated.html", call -> Call.ok(new JSONObject()));
        // The licence check: no key is accepted (an accepted key would answer code 100).
        server.route("api.example", "/openapi/cdkey-check.html", call -> Call.fail(403, "CD key not accepted"));
        // seconds: the play time a user under 18 has.
        server.route("_admin", "/minor", call -> {
            minorSeconds = Integer.parseInt(call.param("seconds"));
            return Call.ok(new JSONObject());
        });
        // uid: the user's next abnormal-login checks say it signed in elsewhere.
        server.route("_admin", "/kick", call -> Call.ok(new JSONObject().put("kicked", kicked.add(call.param("uid")))));
        // uid: the user's next heartbeats ask for a face check.
        server.route("_admin", "/face", call -> Call.ok(new JSONObject().put("face_check", faceCheck.add(call.param("uid")))));
    }

    /**
     * GET uid, access_token, gid, duration (seconds played in this watch)...: 200 when it names no
     * player, 201 with the face-verify popup for a user asked for a face check, 200 for an adult, 201 with the real-name popup for a
     * user without one, 202 with the countdown for a minor who has time left (a bubble at a minute or half the time left), 201 with the closing
     * popup when the time is up. Signed with the game's fcm.secret when it has one.
     */
    private JSONObject heartbeat(Call call) throws JSONException, NoSuchAlgorithmException {
        JSONObject user = accounts.userByUid(call.param("uid"));
        // A heartbeat that names no player (the watch ticking on after a logout) has no play to count.
        if (!call.param("uid").isEmpty() && (user == null || !user.optString("access_token").equals(call.param("access_token")))) {
            return Call.fail(401, "parameter error");
        }
        JSONObject fcm = games.config(call.param("gid")).optJSONObject("fcm");
        JSONObject result = new JSONObject().put("token", md5(call.param("uid") + call.param("gid")).substring(8, 24))
                .put("interval", fcm == null ? 60 : fcm.optInt("default_interval", 60));
        int code;
        if (user == null) {
            code = 200;
        } else if (faceCheck.contains(call.param("uid"))) {
            code = 201;
            result.put("pop_config", new JSONArray().put(new JSONObject().put("type", 7).put("icon", "face_detect")
                    .put("title", "Face verification").put("content", "Verify that you are the account's owner")
                    .put("buttons", new JSONArray().put(new JSONObject().put("name", "Verify face")
                            .put("func", "face_detect").put("order_no", "fv-" + call.param("uid"))))));
        } else if (!user.optBoolean("id_checked_real")) {
            code = 201;
            result.put("pop_config", new JSONArray().put(realNamePopup().put("type", 3)));
        } else if (age(user.optString("id_serial")) >= 18) {
            code = 200;
        } else {
            int remaining = minorSeconds - parse(call.param("duration"));
            result.put("time_remaining", Math.max(remaining, 0));
            if (remaining > 0) {
                code = 202;
                result.put("countdown", new JSONArray().put(new JSONObject().put("type", 2)
                        .put("moment", Math.min(60, remaining / 2)).put("content", "Play time ends soon")))
                        .put("offline", closingPopup());
            } else {
                code = 201;
                result.put("pop_config", new JSONArray().put(closingPopup().put("must", 1)));
            }
        }
        JSONObject answer = new JSONObject().put("code", code).put("message", "ok").put("result", result);
        String secret = fcm == null ? "" : fcm.optString("secret");
        if (!secret.isEmpty()) {
            // The sign is over the body without it, then the wrapped secret; it goes last.
            answer.put("sign", md5(answer.toString() + "{" + secret + "}"));
        }
        return answer;
    }

    /** state: 200 for an adult, 201 otherwise. */
    private JSONObject isAdult(Call call) throws JSONException {
        JSONObject user = accounts.user(call.param("state"));
        if (user == null) {
            return Call.fail(606, "session expired, sign in again");
        }
        boolean adult = user.optBoolean("id_checked_real") && age(user.optString("id_serial")) >= 18;
        return adult ? Call.ok(new JSONObject()) : Call.fail(201, "not an adult");
    }

    /** state, real_name, id_serial (prefix + Base64 + "=="): result {id_info} once the number holds. */
    private JSONObject realName(Call call) throws JSONException {
        JSONObject user = accounts.user(call.param("state"));
        if (user == null) {
            return Call.fail(606, "session expired, sign in again");
        }
        String name = decode(call.param("real_name"));
        String id = decode(call.param("id_serial"));
        if (name.trim().length() < 2) {
            return Call.fail(10001, "Enter the name on the ID card");
        }
        if (age(id) < 0) {
            return Call.fail(10002, "The ID number is not valid");
        }
        validated(user, id);
        return Call.ok(new JSONObject().put("id_info", new JSONObject().put("idcard_state", 1)
                .put("id_checked_real", true).put("idcard_editable", false).put("validateState", 1)));
    }

    /** The user's identity is the ID number's, checked. */
    private static void validated(JSONObject user, String id) throws JSONException {
        user.put("id_checked_real", true).put("idcard_state", 1).put("idcard_editable", false)
                .put("validateState", 1).put("id_serial", id);
    }

    /** key: sdk_smrz_window_v2 (real-name form), sdk_smrz_window_ok (under-age warning), sdk_fv_window (status, scene). */
    private JSONObject window(Call call) throws JSONException {
        switch (call.param("key")) {
            case "sdk_smrz_window_v2":
                return Call.ok(realNamePopup());
            case "sdk_smrz_window_ok":
                return Call.ok(new JSONObject().put("title", "Under 18")
                        .put("under_age_tip", "Players under 18 have limited play time. Continue?")
                        .put("btn_ok", new JSONObject().put("name", "Continue"))
                        .put("btn_cancel", new JSONObject().put("name", "Back")));
            case "sdk_fv_window":
                String status = call.param("status");
                boolean passed = "success".equals(status);
                return Call.ok(new JSONObject().put("title", "Face verification: " + status)
                        .put("content", "Scene " + call.param("scene"))
                        .put("icon", passed ? "face_detect_success" : "maintain".equals(status) ? "face_detect_maintain" : "face_detect_fail")
                        .put("buttons", new JSONArray().put(new JSONObject().put("name", passed ? "Continue" : "Quit game")
                                .put("func", passed ? "pop_back" : "exit_game"))));
            case "sdk_msg_screencap":
                return Call.ok(Video.screencapTips());
            default:
                return Call.fail(404, "no window " + call.param("key"));
        }
    }

    /** state: status 1 once the user's identity is validated, else the steps that validate it (the ID card page). */
    private JSONObject authConfig(Call call) throws JSONException {
        JSONObject user = accounts.user(call.param("state"));
        if (user == null) {
            return Call.fail(606, "session expired, sign in again");
        }
        if (user.optInt("validateState") == 1) {
            return Call.ok(new JSONObject().put("status", 1));
        }
        JSONObject step = new JSONObject().put("type", "idcard").put("value", REAL_NAME_PAGE + "?state=" + call.param("state"));
        return Call.ok(new JSONObject().put("status", 0).put("config", new JSONObject()
                .put("title", "Identity check").put("content", "Verify your identity to go on playing")
                .put("buttons", new JSONArray().put(new JSONObject().put("name", "Verify now").put("func", "auth")
                        .put("url", new JSONArray().put(step))))));
    }

    /**
     * The real-name page, for the session's user (state): GET shows its form; POST real_name,
     * id_number validates the user once the number holds, and the page's script then tells the app.
     */
    private JSONObject realNamePage(Call call) throws JSONException {
        JSONObject user = accounts.user(call.param("state"));
        if (user == null) {
            return Call.fail(606, "session expired, sign in again");
        }
        String form = Logins.stateForm(call, "<input name=\"real_name\"><input name=\"id_number\"><button>Verify</button>");
        if (!call.params.containsKey("real_name")) {
            return Logins.page("Real-name verification", "<p>Enter the name and the number on your ID card.</p>" + form);
        }
        String id = call.param("id_number");
        if (call.param("real_name").trim().length() < 2 || age(id) < 0) {
            return Logins.page("Real-name verification", "<p>The name or the ID number is not valid.</p>" + form);
        }
        validated(user, id);
        return Logins.page("Identity verified", "<p>The page's script now calls AppBridge.send({\"params\": {\"ok\": \"1\"}}).</p>");
    }

    /** uid, orderNo, appid...: the vendor's launch arguments, or 201 after three checks of one order. */
    private JSONObject faceDetector(Call call) throws JSONException, NoSuchAlgorithmException {
        String order = call.param("orderNo");
        if (order.isEmpty() || call.param("uid").isEmpty()) {
            return Call.fail(400, "uid and orderNo needed");
        }
        int checks = faceChecks.containsKey(order) ? faceChecks.get(order) + 1 : 1;
        faceChecks.put(order, checks);
        if (checks > 3) {
            return new JSONObject().put("code", 201).put("message", "no more checks for this order")
                    .put("result", new JSONObject().put("isSuccess", 0));
        }
        String faceId = md5(order + checks);
        return Call.ok(new JSONObject().put("faceId", faceId).put("agreementNo", order)
                .put("openApiAppId", call.param("appid")).put("openApiAppVersion", "1.0.0")
                .put("openApiNonce", faceId.substring(0, 16)).put("openApiUserId", call.param("uid"))
                .put("openApiSign", md5(faceId + call.param("uid"))).put("verifyMode", "GRADE")
                .put("keyLicence", ""));
    }

    /** state: 105 with the kick-off notice for a kicked user, 200 otherwise. */
    private JSONObject abnormalCheck(Call call) throws JSONException {
        JSONObject user = accounts.user(call.param("state"));
        if (user != null && kicked.contains(user.optString("uid"))) {
            return new JSONObject().put("code", 105).put("message", "signed in elsewhere")
                    .put("result", new JSONObject().put("content", "Your account signed in on another device")
                            .put("btn_ok", "Sign out").put("time", 10));
        }
        return Call.ok(new JSONObject());
    }

    private static JSONObject realNamePopup() throws JSONException {
        return new JSONObject().put("title", "Real-name registration").put("tips", "Required by law for online games")
                .put("label_name", "Name").put("label_idcard", "ID number")
                .put("buttons", new JSONArray().put(new JSONObject().put("name", "Submit")))
                .put("close_button", new JSONObject().put("name", "Close").put("func", "exit_popup"));
    }

    private static JSONObject closingPopup() throws JSONException {
        return new JSONObject().put("type", 1).put("content", "Play time for today is over")
                .put("buttons", new JSONArray().put(new JSONObject().put("name", "Quit game").put("func", "exit_game")));
    }

    /**
     * Age in years of the holder of an 18-character ID number, or -1 when it is malformed, its
     * check character is wrong or its birth date is not a past date.
     */
    static int age(String id) {
        if (id == null || !id.matches("[1-9]\\d{16}[0-9Xx]")) {
            return -1;
        }
        int[] factor = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * factor[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return -1;
        }
        Calendar birth = Calendar.getInstance();
        birth.setLenient(false);
        birth.clear();
        birth.set(parse(id.substring(6, 10)), parse(id.substring(10, 12)) - 1, parse(id.substring(12, 14)));
        Calendar now = Calendar.getInstance();
        try {
            if (birth.after(now)) {
                return -1;
            }
        } catch (IllegalArgumentException e) {
            return -1;
        }
        int years = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        boolean beforeBirthday = now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH);
        return beforeBirthday ? years - 1 : years;
    }

    /** The SDK sends a 5-character prefix, the Base64 text and "==". */
    private static String decode(String value) {
        if (value.length() < 7) {
            return "";
        }
        try {
            return new String(Base64.getMimeDecoder().decode(value.substring(5, value.length() - 2)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String md5(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
