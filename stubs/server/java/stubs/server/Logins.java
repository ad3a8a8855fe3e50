/*
 * Stand-in for the maker's sign-in server, the login part: the web login page and its callback
 * (a new username signs up with its password, a known one must give it), the verify steps a
 * flagged account must pass (SMS code, jigsaw slider, click captcha, web verify, blocked), the
 * login notice, the login protocol, token refresh, logout, the bind-phone and cancel-account
 * pages and the one-tap login's switch, pre-auth and token exchange (the carrier stand-ins' tokens
 * carry the phone number). It is not the maker's code.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class Logins {
    static final String LOGIN_PAGE = "https://m.sdkapi.example/openapi/login.html";
    static final String LOGIN_PAGE_BACKUP = "https://ot-m.sdkapi.example/openapi/login.html";
    static final String CALLBACK = "https://m.sdkapi.example/openapi/oauth-callback.html";
    static final String BIND_PHONE_PAGE = "https://m.sdkapi.example/openapi/bind-phone.html";
    static final String CANCEL_ACCOUNT_PAGE = "https://m.sdkapi.example/openapi/cancel-account.html";
    private static final String CAPTCHA = "https://m.sdkapi.example/captcha/";

    private final Accounts accounts;
    private final Games games;
    private final SecureRandom random = new SecureRandom();
    /** username -> password, uid */
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> uids = new LinkedHashMap<>();
    /** refresh token -> uid */
    private final Map<String, String> refreshTokens = new HashMap<>();
    /** captcha id -> its text (SMS picture), x (jigsaw) or points (click) */
    private final Map<String, String> captchas = new LinkedHashMap<>();
    /** phone -> the SMS code sent to it */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** "phone|code" pairs, v_tokens and web verify rids that passed */
    private final List<String> passed = new ArrayList<>();
    /** The login notice; none while null. */
    public JSONObject notice;
    /** The one-tap trace and error reports the SDK sent. */
    public final List<String> traces = new ArrayList<>();

    Logins(Accounts accounts, Games games) {
        this.accounts = accounts;
        this.games = games;
    }

    void register(StandInServer server) {
        for (String host : new String[]{"m.sdkapi.example", "ot-m.sdkapi.example"}) {
            server.route(host, "/openapi/login.html", call -> page("Sign in",
                    "<form method=\"get\" action=\"" + CALLBACK + "\"><input name=\"username\">"
                            + "<input name=\"password\" type=\"password\"><button>Sign in</button></form>"
                            + "<p>Signing in goes to " + CALLBACK + "?username=NAME&amp;password=PASSWORD, "
                            + "which the SDK's page catches. A new username signs up with its password.</p>"
                            + "<button onclick=\"javaWechatLoginSupport.doOauthLogin()\">Game box</button>"));
        }
        for (String host : new String[]{"m.sdkapi.example", "lct-m.sdkapi.example", "ot-m.sdkapi.example", "ext-sdk.sdkapi2.example"}) {
            server.route(host, "/openapi/oauth-callback.html", this::callback);
        }
        server.route("api.example", "/openapiv2/oauth-notice.html",
                call -> notice == null ? Call.ok(new JSONObject()) : Call.ok(notice));
        server.route("m.sdk-api.example", "/openapiv2/protocol-notice.html", this::protocolNotice);
        server.route("m.api.example", "/openapiv2/protocol-agree.html", call -> Call.ok(new JSONObject()));
        for (String host : new String[]{"api.example", "m.api.example"}) {
            server.route(host, "/openapiv2/oauth-getinfobyrefresh.html", this::refresh);
        }
        for (String host : new String[]{"m.api.example", "m.sdk-api.example"}) {
            server.route(host, "/openapiv2/oauth-out.html", call -> {
                accounts.signOut(call.param("state"));
                return Call.ok(new JSONObject());
            });
        }
        server.route("m.sdkapi.example", "/openapi/bind-phone.html", this::bindPhone);
        server.route("m.sdkapi.example", "/openapi/cancel-account.html", this::cancelAccount);
        // The verify steps.
        server.route("m.openapi.example", "/openapiv2/label-index.html",
                call -> Call.ok(new JSONObject().put("tips", "Verify it is you (" + call.param("key") + ")")));
        server.route("m.openapi.example", "/openapiv2/oauth-captcha.html", this::smsCaptcha);
        server.route("m.openapi.example", "/openapiv2/oauth-smPhoneSms.html", this::sendSms);
        server.route("m.openapi.example", "/openapiv2/oauth-doPhoneValidate.html", this::validatePhone);
        server.route("m.sdkapi.example", "/captcha/jigsaw-get.html", call -> jigsaw());
        server.route("m.sdkapi.example", "/captcha/jigsaw-check.html", this::jigsawCheck);
        server.route("m.sdkapi.example", "/captcha/click-get.html", call -> click());
        server.route("m.sdkapi.example", "/captcha/click-check.html", this::clickCheck);
        server.route("m.sdkapi.example", "/captcha/web-verify.html", call -> webVerify());
        // One-tap login.
        server.route("api.example", "/openapiv2/oauth-onekey-switch.html", this::quickSwitch);
        server.route("api.example", "/openapiv2/oauth-onekey-preauth.html", call -> Call.ok(new JSONObject()
                // The auth page's other ways of signing in: the login page.
                .put("privacy_url", LOGIN_PAGE)
                .put("service_url", LOGIN_PAGE)
                .put("agreements", new JSONArray().put(new JSONObject().put("name", "User agreement")
                        .put("url", "https://m.sdkapi.example/openapi/agreement.html")))
                .put("ui_options", new JSONObject().put("login_type", call.param("login_type")))));
        server.route("api.example", "/openapiv2/oauth-onekey.html", this::exchange);
        server.route("m.sdkapi.example", "/openapi/agreement.html", call -> page("User agreement",
                "<p>By signing in you agree to play fairly and to keep your account to yourself.</p>"
                        + "<p>Your phone number signs you in and is not shown to other players.</p>"));
        // Each carrier's terms, which its auth page's privacy text links.
        for (String[] carrier : new String[][] {
                {"mobile", "China Mobile"}, {"unicom", "China Unicom"}, {"telecom", "China Telecom"}}) {
            server.route("m.sdkapi.example", "/openapi/privacy-" + carrier[0] + ".html", call -> page(
                    carrier[1] + " terms", "<p>" + carrier[1]
                            + " reads the SIM's number for the one-tap login and hands the app a token, not the number.</p>"));
        }
        server.route("stats.example", "/8010/o.jpg", call -> trace(call));
        server.route("trace.example", "/trace/com.example.quicklogin/v1.0/android/", call -> trace(call));
        // Admin: what the user reads from the (newest, without id) captcha picture and the SMS that
        // reached the phone.
        server.route("_admin", "/captcha", call -> Call.ok(new JSONObject().put("answer", captchaAnswer(call.param("id")))));
        server.route("_admin", "/sms", call -> Call.ok(new JSONObject().put("code", smsCode(call.param("phone")))));
    }

    /**
     * The answer of a captcha: the picture's text, the jigsaw's x or the click points (x,y;...);
     * of the newest one when the id is empty.
     */
    public synchronized String captchaAnswer(String captchaId) {
        String answer = null;
        for (Map.Entry<String, String> captcha : captchas.entrySet()) {
            if (captchaId.isEmpty() || captcha.getKey().equals(captchaId)) {
                answer = captcha.getValue();
            }
        }
        return answer;
    }

    /** The last SMS code sent to the phone. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Whether the session of that state is live. */
    public boolean isLive(String state) {
        return accounts.user(state) != null;
    }

    /** A refresh token for the user, as a game box or one-tap login hands it over. */
    public synchronized String refreshToken(String uid) {
        String token = token();
        refreshTokens.put(token, uid);
        return token;
    }

    /**
     * username, password and, on a retry after a verify step, captcha (the step's answer as JSON).
     * A user whose "verify" field names a step (sms, jigsaw, click, web, blocked) must pass it; a
     * user with "bind_phone" 1 and no bound phone is sent to the bind-phone page.
     */
    private synchronized JSONObject callback(Call call) throws JSONException {
        String name = call.param("username");
        String password = call.param("password");
        if (name.isEmpty() || password.isEmpty()) {
            return Call.fail(10103, "username and password are required");
        }
        String known = passwords.get(name);
        if (known != null && !known.equals(password)) {
            return Call.fail(10104, "wrong username or password");
        }
        if (known == null) {
            passwords.put(name, password);
            uids.put(name, accounts.signIn(new JSONObject().put("username", name)).getString("uid"));
        }
        String uid = uids.get(name);
        String verify = accounts.userByUid(uid).optString("verify");
        if (!verify.isEmpty() && !passedStep(call.json("captcha"))) {
            return verifyStep(verify);
        }
        return signedIn(uid);
    }

    private JSONObject signedIn(String uid) throws JSONException {
        JSONObject user = accounts.signIn(new JSONObject().put("uid", uid));
        JSONObject answer = new JSONObject().put("code", 100).put("message", "signed in").put("result", user);
        if (user.optInt("bind_phone") == 1 && user.optString("bindedphone").isEmpty()) {
            JSONObject event = new JSONObject().put("type", "redirect").put("title", "Bind your phone")
                    .put("url", new JSONObject().put("type", "phone").put("value", BIND_PHONE_PAGE
                            // The SDK adds its own parameter before the #, so the state ends with &.
                            + "?state=" + user.getString("state") + "&#bind"))
                    .put("btn_skip", new JSONObject().put("name", "Skip"));
            answer.put("connects", new JSONObject().put("event", event));
        }
        return answer;
    }

    /** Code 103 names the step (type 0 picture, 1 SMS, 2 web); 104 with type 3 blocks the login. */
    private static JSONObject verifyStep(String verify) throws JSONException {
        JSONObject step = new JSONObject().put("ab_id", "ab1");
        switch (verify) {
            case "sms":
                step.put("type", 1);
                break;
            case "jigsaw":
                step.put("type", 0).put("url", CAPTCHA + "jigsaw-get.html");
                break;
            case "click":
                step.put("type", 0).put("url", CAPTCHA + "click-get.html");
                break;
            case "web":
                step.put("type", 2).put("url", CAPTCHA + "web-verify.html");
                break;
            default:
                step.put("type", 3).put("config", new JSONObject().put("content", "This account is blocked.")
                        .put("buttons", new JSONArray().put(new JSONObject().put("name", "OK").put("func", "exit_popup"))));
                return new JSONObject().put("code", 104).put("message", "account blocked").put("result", step);
        }
        return new JSONObject().put("code", 103).put("message", "verify it is you").put("result", step);
    }

    private boolean passedStep(JSONObject captcha) {
        switch (captcha.optString("type")) {
            case "1":
                return passed.contains(captcha.optString("phone") + "|" + captcha.optString("sms_code"));
            case "0":
                return passed.contains(captcha.optString("v_token"));
            case "2":
                return "true".equals(captcha.optString("pass")) && passed.contains(captcha.optString("rid"));
            default:
                return false;
        }
    }

    /** A known refresh token signs its user in again, or asks for the step a captcha answers. */
    private synchronized JSONObject refresh(Call call) throws JSONException {
        String uid = refreshTokens.get(call.param("refresh_token"));
        if (uid == null || accounts.userByUid(uid) == null) {
            return Call.fail(10401, "refresh token not valid");
        }
        String verify = accounts.userByUid(uid).optString("verify");
        if (!verify.isEmpty() && !passedStep(call.json("captcha"))) {
            return verifyStep(verify);
        }
        return signedIn(uid);
    }

    /** type 1, protocol: the version the player agreed to; the notice when the game's is newer. */
    private JSONObject protocolNotice(Call call) throws JSONException {
        String current = games.config(call.json("device").optString("GAME_KEY"))
                .getJSONObject("login").optString("protocol");
        if (current.isEmpty() || current.equals(call.param("protocol"))) {
            return new JSONObject().put("code", 200).put("message", "nothing to agree to");
        }
        return Call.ok(new JSONObject().put("title", "User protocol " + current)
                .put("content", "Please read and agree to the user protocol.").put("read", "Read the protocol")
                .put("buttons", new JSONArray().put(new JSONObject().put("name", "Disagree").put("func", "cancel"))
                        .put(new JSONObject().put("name", "Agree").put("func", "ok"))));
    }

    /**
     * The bind-phone page, for the session's user (state): GET shows its form; POST phone binds a
     * number to the user, and the page's script then tells the app (bindPhoneCallback).
     */
    private JSONObject bindPhone(Call call) throws JSONException {
        JSONObject user = accounts.user(call.param("state"));
        if (user == null) {
            return Call.fail(606, "session expired, sign in again");
        }
        String form = stateForm(call, "<input name=\"phone\"><button>Bind</button>");
        if (!call.params.containsKey("phone")) {
            return page("Bind your phone", form + "<p>When the phone is bound the page calls bindPhoneCallback.onResult(1, phone); "
                    + "Skip calls bindPhoneCallback.onResult(2, '').</p>");
        }
        String phone = call.param("phone").trim();
        if (phone.isEmpty()) {
            return page("Bind your phone", "<p>Enter the phone number to bind.</p>" + form);
        }
        user.put("bindedphone", phone);
        return page("Phone bound", "<p>" + phone.replace("<", "&lt;") + " is bound to your account. The page's script now calls "
                + "bindPhoneCallback.onResult(1, phone).</p>");
    }

    /**
     * The cancel-account page, for the session's user (state): GET shows its form; POST confirm
     * cancels the account (its name is free again and its sessions end), and the page's script then
     * signs the player out.
     */
    private synchronized JSONObject cancelAccount(Call call) throws JSONException {
        JSONObject user = accounts.user(call.param("state"));
        if (user == null) {
            return Call.fail(606, "session expired, sign in again");
        }
        if (!call.params.containsKey("confirm")) {
            return page("Cancel your account", "<p>A cancelled account and its games cannot be recovered.</p>"
                    + stateForm(call, "<input type=\"hidden\" name=\"confirm\" value=\"1\"><button>Cancel my account</button>"));
        }
        String name = user.optString("username");
        uids.remove(name);
        passwords.remove(name);
        accounts.cancel(user.getString("uid"));
        return page("Account cancelled", "<p>The page's script now calls AppBridge.logout().</p>");
    }

    /** With phone: the number asks for a code (a picture comes next); without: a new picture. */
    private synchronized JSONObject smsCaptcha(Call call) throws JSONException, IOException {
        if (!call.param("phone").isEmpty()) {
            return Call.ok(new JSONObject());
        }
        String id = token();
        String text = String.valueOf(1000 + random.nextInt(9000));
        captchas.put(id, text);
        BufferedImage image = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 40);
        g.setColor(Color.BLACK);
        g.drawString(text, 40, 25);
        g.dispose();
        return Call.ok(new JSONObject().put("captcha_id", id).put("image", png(image)));
    }

    /** captcha_id, captcha_code, phone: the picture's text sends a 6-digit code to the phone. */
    private synchronized JSONObject sendSms(Call call) throws JSONException {
        String phone = phone(call.param("phone"));
        if (!phone.matches("1[0-9]{10}")) {
            return Call.fail(10211, "not a phone number");
        }
        String text = captchas.remove(call.param("captcha_id"));
        if (text == null || !text.equals(call.param("captcha_code"))) {
            return Call.fail(10212, "the picture's code is wrong");
        }
        smsCodes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
        return Call.ok(new JSONObject());
    }

    /** phone, sms_code: the code sent to the phone passes. */
    private synchronized JSONObject validatePhone(Call call) throws JSONException {
        String phone = phone(call.param("phone"));
        String code = call.param("sms_code");
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
            return Call.fail(10213, "the SMS code is wrong");
        }
        passed.add(phone + "|" + code);
        return new JSONObject().put("code", 200).put("message", "phone verified");
    }

    /** The picture (544 wide, three bands: the background first) and the piece to slide to x. */
    private synchronized JSONObject jigsaw() throws JSONException, IOException {
        String id = token();
        int x = 60 + random.nextInt(400);
        captchas.put(id, String.valueOf(x));
        BufferedImage image = new BufferedImage(544, 918, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x9ccc65));
        g.fillRect(0, 0, 544, 918);
        g.setColor(Color.DARK_GRAY);
        g.fillRect(x, 120, 60, 60);
        g.dispose();
        BufferedImage piece = new BufferedImage(60, 306, BufferedImage.TYPE_INT_ARGB);
        g = piece.createGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(0, 120, 60, 60);
        g.dispose();
        return new JSONObject().put("code", 100).put("captchaId", id).put("img", png(image)).put("img2", png(piece));
    }

    /** captchaId, v: Base64 of AES/CBC/PKCS5 {"x":n}; within 8 of the answer passes. */
    private synchronized JSONObject jigsawCheck(Call call) throws Exception {
        String answer = captchas.remove(call.param("captchaId"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] key = MessageDigest.getInstance("MD5").digest("YOUR_CAPTCHA_KEY".getBytes(StandardCharsets.UTF_8));
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec("79c83220d9974edf".getBytes()));
        int x = new JSONObject(new String(cipher.doFinal(Base64.getMimeDecoder()
                .decode(call.param("v").replace(' ', '+'))), StandardCharsets.UTF_8)).getInt("x");
        if (answer == null || Math.abs(x - Integer.parseInt(answer)) > 8) {
            return new JSONObject().put("code", 101).put("message", "try again");
        }
        return passedToken();
    }

    /** The picture (544x306) with four letters to tap in order. */
    private synchronized JSONObject click() throws JSONException, IOException {
        String id = token();
        String text = "ABCD";
        StringBuilder points = new StringBuilder();
        BufferedImage image = new BufferedImage(544, 306, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x90caf9));
        g.fillRect(0, 0, 544, 306);
        g.setColor(Color.BLACK);
        for (int i = 0; i < text.length(); i++) {
            int x = 40 + i * 120 + random.nextInt(60);
            int y = 40 + random.nextInt(220);
            g.drawString(text.substring(i, i + 1), x, y);
            points.append(x).append(',').append(y).append(';');
        }
        g.dispose();
        captchas.put(id, points.toString());
        return new JSONObject().put("code", 100).put("captchaId", id).put("text", text).put("img", png(image));
    }

    /** captchaId, v: {"w","h","c":[{x,y}...]}; each tap within 30 of its letter passes. */
    private synchronized JSONObject clickCheck(Call call) throws JSONException {
        String answer = captchas.remove(call.param("captchaId"));
        JSONArray taps = new JSONObject(call.param("v")).getJSONArray("c");
        String[] points = answer == null ? new String[0] : answer.split(";");
        boolean hit = points.length == taps.length();
        for (int i = 0; hit && i < points.length; i++) {
            String[] xy = points[i].split(",");
            hit = Math.abs(taps.getJSONObject(i).getInt("x") - Integer.parseInt(xy[0])) <= 30
                    && Math.abs(taps.getJSONObject(i).getInt("y") - Integer.parseInt(xy[1])) <= 30;
        }
        return hit ? passedToken() : new JSONObject().put("code", 101).put("message", "try again");
    }

    /** The web verify page; the rid it names passes once the page reports it. */
    private synchronized JSONObject webVerify() {
        String rid = token();
        passed.add(rid);
        return page("Verify", "<p data-rid=\"" + rid + "\">When the check passes the page calls "
                + "SmJsInterface.onSuccess('{\"pass\":true,\"rid\":\"" + rid + "\"}').</p>");
    }

    private JSONObject passedToken() throws JSONException {
        String token = token();
        passed.add(token);
        return new JSONObject().put("code", 100).put("message", "passed").put("token", token);
    }

    /** device: the game's quick_login switch, off unless the game's config turns it on. */
    private JSONObject quickSwitch(Call call) throws JSONException {
        JSONObject section = games.config(call.json("device").optString("GAME_KEY")).optJSONObject("quick_login");
        return Call.ok(new JSONObject().put("func_switch", section == null ? 0 : section.optInt("switch")));
    }

    /**
     * The carrier's token (accessToken, or accessCode with authCode) names the phone; with its
     * clientId, packageName, service and username signed. The phone's account signs in (one is made
     * for a phone without); several accounts are listed (code 101) unless username picks one.
     * action=check only tells whether the phone is new.
     */
    private synchronized JSONObject exchange(Call call) throws Exception {
        String token = call.params.containsKey("authCode") ? call.param("accessCode") : call.param("accessToken");
        String[] parts = call.params.containsKey("authCode")
                ? new String[]{token, call.param("authCode"), call.param("clientId"), call.param("packageName"), call.param("service"), call.param("username")}
                : new String[]{token, call.param("clientId"), call.param("packageName"), call.param("service"), call.param("username")};
        if (!md5(String.join("&", parts)).equals(call.param("sign"))) {
            return Call.fail(10010, "bad sign");
        }
        String phone;
        try {
            phone = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8).split(":")[0];
        } catch (IllegalArgumentException e) {
            return Call.fail(10011, "not a carrier token");
        }
        List<JSONObject> owned = new ArrayList<>();
        for (JSONObject user : accounts.users()) {
            if (phone.equals(user.optString("bindedphone"))) {
                owned.add(user);
            }
        }
        if ("check".equals(call.param("action"))) {
            return new JSONObject().put("code", 100).put("result", new JSONObject().put("newer", owned.isEmpty() ? 1 : 0));
        }
        String masked = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
        JSONObject user = null;
        for (JSONObject candidate : owned) {
            if (candidate.optString("username").equals(call.param("username"))) {
                user = candidate;
            }
        }
        if (user == null && owned.size() > 1) {
            JSONArray list = new JSONArray();
            for (JSONObject candidate : owned) {
                list.put(new JSONObject().put("username", candidate.optString("username"))
                        .put("nick", candidate.optString("nick")).put("avatar", candidate.optString("avatar_middle")));
            }
            return new JSONObject().put("code", 101).put("message", "choose an account")
                    .put("result", new JSONObject().put("phone", masked).put("accounts", list));
        }
        boolean made = owned.isEmpty();
        if (made) {
            String name = "phone" + phone.substring(phone.length() - 4);
            user = accounts.signIn(new JSONObject().put("username", name).put("bindedphone", phone));
            uids.put(name, user.getString("uid"));
        } else if (user == null) {
            user = owned.get(0);
        }
        String uid = user.getString("uid");
        return new JSONObject().put("code", 100).put("message", "signed in").put("result", new JSONObject()
                .put("token", token).put("refresh_token", refreshToken(uid)).put("uid", uid)
                .put("phone", masked).put("newer", made ? 1 : 0));
    }

    /** Makes an account with a password and a bound phone, as a sign-up would. */
    public synchronized String signUp(String name, String password, String phone) throws JSONException {
        passwords.put(name, password);
        String uid = accounts.signIn(new JSONObject().put("username", name).put("bindedphone", phone)).getString("uid");
        uids.put(name, uid);
        return uid;
    }

    private synchronized JSONObject trace(Call call) throws JSONException {
        traces.add(call.params.toString());
        return Call.ok(new JSONObject());
    }

    /** The phone of RequestSigner.encodeParam("TiXOU", phone): the prefix, Base64, "==". */
    private static String phone(String encoded) {
        if (!encoded.startsWith("TiXOU") || !encoded.endsWith("==")) {
            return "";
        }
        String base64 = encoded.substring(5, encoded.length() - 2).replace(' ', '+').trim();
        try {
            return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** A session's page form: it posts back to the page with the session's state, then these fields. */
    static String stateForm(Call call, String fields) {
        return "<form method=\"post\"><input type=\"hidden\" name=\"state\" value=\"" + call.param("state") + "\">"
                + fields + "</form>";
    }

    static JSONObject page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
        return new Call.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private String token() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }
}
