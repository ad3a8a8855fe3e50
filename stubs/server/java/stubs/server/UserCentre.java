/*
 * Stand-in for the maker's user-centre server: the float ball's red dot and prompts, the
 * complaint and information pages, and the pages that the SDK's web dialogs load, served as plain
 * HTML that names the bridge calls their scripts make. It is not the maker's code.
 */
package stubs.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UserCentre {
    /** The host of the pages; a page's address is page(name). */
    static final String PAGES_HOST = "m.gameapi.example";

    private final StandInServer server;
    /** uid -> the user's messages, {id, text, read} */
    private final Map<String, List<JSONObject>> messages = new HashMap<>();
    /** gamekey -> the game's recommendation, {title, content, url, time, enterUc} */
    private final Map<String, JSONObject> recommends = new HashMap<>();
    /** uid -> the complaints the report page sent */
    private final Map<String, List<JSONObject>> complaints = new HashMap<>();
    private int lastId;

    UserCentre(StandInServer server) {
        this.server = server;
        server.route("m.gameapi.example", "/openapiv2/game-reddot.html", this::redDot);
        server.route("m.gameapi.example", "/openapiv2/recommend-cunstomrecommend.html", this::recommend);
        server.route("m.gameapi.example", "/openapiv2/game-geturl.html", this::pageUrl);
        server.route("m.sdkapi.example", "/openapiv2/game-geturl.html", this::pageUrl);
        server.route("m.gameapi.example", "/openapiv2/complaint-submit.html", this::submitComplaint);
        server.route("config.example", "/openapiv2/conf.html", this::customer);
        for (String name : PAGES.keySet()) {
            server.route(PAGES_HOST, "/pages/" + name + ".html", call -> page(name, call));
        }
        // uid, text; answers {id}.
        server.route("_admin", "/message", call -> Call.ok(new JSONObject()
                .put("id", addMessage(call.param("uid"), call.param("text")))));
        // gamekey, title, content, url, enter_uc (1 opens it in the user center).
        server.route("_admin", "/recommend", call -> Call.ok(setRecommend(call.param("gamekey"),
                call.param("title"), call.param("content"), call.param("url"), "1".equals(call.param("enter_uc")))));
    }

    /** The address of a stand-in page, e.g. page("uc"). */
    public static String page(String name) {
        return "https://" + PAGES_HOST + "/pages/" + name + ".html";
    }

    /**
     * Turns the float ball, the user center, the coupon page and customer service on for the game,
     * with the stand-in pages as their entries.
     */
    public JSONObject enable(String gameKey) throws JSONException {
        return server.games.merge(gameKey, sections());
    }

    /** The config sections of the float ball, the user center, the coupon page and customer service, on. */
    static JSONObject sections() throws JSONException {
        return new JSONObject()
                .put("assist", new JSONObject().put("switch", 1).put("enter_url", page("uc")))
                .put("coupon", new JSONObject().put("switch", 1).put("my_enter_url", page("coupon")))
                .put("customer", new JSONObject().put("switch", 1).put("enter_url", page("service"))
                        .put("config", new JSONObject().put("title", "Customer service").put("navigation", 0)));
    }

    /** A new unread message for the user; answers its id. */
    public synchronized String addMessage(String uid, String text) {
        String id = String.valueOf(++lastId);
        List<JSONObject> list = messages.get(uid);
        if (list == null) {
            messages.put(uid, list = new ArrayList<>());
        }
        try {
            list.add(new JSONObject().put("id", id).put("text", text).put("read", false));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return id;
    }

    /** The game's recommendation from now on; each one gets a new time, so it is prompted once. */
    public synchronized JSONObject setRecommend(String gameKey, String title, String content, String url,
                                                boolean enterUc) throws JSONException {
        JSONObject recommend = new JSONObject().put("title", title).put("content", content).put("url", url)
                .put("time", String.valueOf(++lastId)).put("enterUc", enterUc);
        recommends.put(gameKey, recommend);
        return recommend;
    }

    /** The complaints the report page sent for the user, oldest first. */
    public synchronized List<JSONObject> complaints(String uid) {
        List<JSONObject> list = complaints.get(uid);
        return list == null ? new ArrayList<JSONObject>() : list;
    }

    /** device, uid; result {result} is true while the user has an unread message. */
    private JSONObject redDot(Call call) throws JSONException {
        if (server.accounts.userByUid(call.param("uid")) == null) {
            return Call.fail(404, "no such user");
        }
        return Call.ok(new JSONObject().put("result", unread(call.param("uid")) > 0));
    }

    /** device, gamekey, state; result = the game's recommendation. */
    private JSONObject recommend(Call call) throws JSONException {
        if (server.accounts.user(call.param("state")) == null) {
            return Call.fail(606, "session expired, sign in again");
        }
        JSONObject recommend = recommends.get(call.param("gamekey"));
        return recommend == null ? Call.fail(404, "no recommendation") : Call.ok(recommend);
    }

    /** device, state, type (complaint, complaintAdd, complaintList); result {title, url}. */
    private JSONObject pageUrl(Call call) throws JSONException {
        if (server.accounts.user(call.param("state")) == null) {
            return Call.fail(606, "session expired, sign in again");
        }
        switch (call.param("type")) {
            case "complaint":
                return Call.ok(new JSONObject().put("title", "Report a violation").put("url", page("complaint")));
            case "complaintAdd":
                return Call.ok(new JSONObject().put("title", "Feedback").put("url", page("feedback")));
            case "complaintList":
                return Call.ok(new JSONObject().put("title", "Messages")
                        .put("url", page("information") + "?state=" + call.param("state")));
            default:
                return Call.fail(404, "no page of type " + call.param("type"));
        }
    }

    /** state and the fields the report page sends; result {id}. */
    private synchronized JSONObject submitComplaint(Call call) throws JSONException {
        JSONObject user = server.accounts.user(call.param("state"));
        if (user == null) {
            return Call.fail(606, "session expired, sign in again");
        }
        JSONObject complaint = new JSONObject(call.params).put("id", String.valueOf(++lastId));
        complaint.remove("state");
        String uid = user.getString("uid");
        List<JSONObject> list = complaints.get(uid);
        if (list == null) {
            complaints.put(uid, list = new ArrayList<>());
        }
        list.add(complaint);
        return Call.ok(new JSONObject().put("id", complaint.getString("id")));
    }

    /** device, func=customer, state; result {customer: {enter_url, config}} when the game has it. */
    private JSONObject customer(Call call) throws JSONException {
        JSONObject config = server.games.config(call.json("device").optString("GAME_KEY"));
        JSONObject customer = config.optJSONObject("customer");
        if (!"customer".equals(call.param("func")) || customer == null || customer.optInt("switch") != 1) {
            return Call.ok(new JSONObject());
        }
        JSONObject answer = new JSONObject(customer.toString());
        answer.remove("switch");
        return Call.ok(new JSONObject().put("customer", answer));
    }

    private synchronized int unread(String uid) {
        int count = 0;
        List<JSONObject> list = messages.get(uid);
        if (list != null) {
            for (JSONObject message : list) {
                count += message.optBoolean("read") ? 0 : 1;
            }
        }
        return count;
    }

    /** The information page lists the session user's messages, which are read from then on. */
    private synchronized String messagesOf(Call call) throws JSONException {
        JSONObject user = server.accounts.user(call.param("state"));
        List<JSONObject> list = user == null ? null : messages.get(user.getString("uid"));
        StringBuilder items = new StringBuilder();
        if (list != null) {
            for (JSONObject message : list) {
                items.append("<li>").append(escape(message.getString("text"))).append("</li>");
                message.put("read", true);
            }
        }
        return "<ul>" + items + "</ul>";
    }

    /**
     * The pages: a title, then the bridge calls the page's script makes (object.member) and the
     * functions it offers to the SDK (window.opeApi...), one line each.
     */
    private static final Map<String, String[]> PAGES = new HashMap<>();

    static {
        PAGES.put("uc", new String[]{"User center",
                "opeNativeApi.user() opeNativeApi.game() opeNativeApi.device() opeNativeApi.sdk() opeNativeApi.gameBox()",
                "opeNativeApi.sync(delays) opeNativeApi.hidePlaceholder() opeNativeApi.getShowSphere() opeNativeApi.setShowSphere(show, content)",
                "opeNativeApi.switchAccount() opeNativeApi.logoutClick() opeNativeApi.hideWindow() opeNativeApi.kickOut(json)",
                "opeNativeApi.bindIdCardClick(title, '" + Anti.REAL_NAME_PAGE + "?state=' + user.state)"
                        + " opeNativeApi.bindPhoneClick(title, '" + Logins.BIND_PHONE_PAGE + "?state=' + user.state, hasClose) opeNativeApi.bindPhone(json)",
                "opeNativeApi.changePasswordClick(title, '" + page("password") + "', showClose)"
                        + " opeNativeApi.cancelAccountClick(title, '" + Logins.CANCEL_ACCOUNT_PAGE + "?state=' + user.state, showClose)",
                "opeNativeApi.serviceClick({serviceUrl: '" + page("service") + "', config}) opeNativeApi.performAction(json)",
                "opeNativeApi.openFullscreenImg(url) opeNativeApi.openFullscreenVideo(url) opeNativeApi.forwardEvent(tag, body)",
                "opeNativeApi.openNewWindow(json) opeNativeApi.closeNewWindow() opeNativeApi.authenticate(callback) opeNativeApi.faceVerify(orderNo)",
                "opeNativeApi.actionSettings() opeNativeApi.screenRecordAct() opeNativeApi.supportSensor() opeNativeApi.log(tag, msg)",
                "opeNativeApi.lookupUrl(url) opeNativeApi.reportDomain(domain, port)",
                "window.opeApi: onFirstOpenWindow onBackPressed onUserRefresh onChangeScreen onRecharge couponRenderStatus(json)",
                "window.opeApi: onMSGRedDotVisible networkChange(state) personalSettingLayoutRefresh onBindPhoneSuccess"});
        PAGES.put("coupon", new String[]{"Coupons",
                "opeNativeApi.sync(delays) opeNativeApi.user() opeNativeApi.hideWindow()",
                "window.opeApi: couponRenderStatus(json)"});
        PAGES.put("password", new String[]{"Change password",
                "opeNativeApi.user() opeNativeApi.closeNewWindow() opeNativeApi.hideWindow()"});
        PAGES.put("information", new String[]{"Messages", "accountAction.kickOut(json)"});
        PAGES.put("complaint", new String[]{"Report a violation",
                "reportViolationNatives.arg(): the fields, posted to https://m.gameapi.example/openapiv2/complaint-submit.html",
                "CommitComplaintsSuccess.onCommitSuccess() accountAction.kickOut(json)"});
        PAGES.put("feedback", new String[]{"Feedback", "CommitComplaintsSuccess.onCommitSuccess() accountAction.kickOut(json)"});
        PAGES.put("events", new String[]{"Events", "Double points all weekend"});
        PAGES.put("service", new String[]{"Customer service",
                "android.inputQuestion() android.startFeedback() android.startPage(json) android.backToGame()",
                "android.forwardEvent(id, attrs) android.makePhone(number) android.device() android.reportDomain(domain, type) android.lookupUrl(url)",
                "customerService.browserByIntent(url)",
                "window.editorRenderData(text) window.editorInputStatus() window.editorScrollToBottom(offset)"});
    }

    private JSONObject page(String name, Call call) throws JSONException {
        String[] lines = PAGES.get(name);
        StringBuilder body = new StringBuilder("<h1>").append(lines[0]).append("</h1>");
        if ("information".equals(name)) {
            body.append(messagesOf(call));
        }
        for (int i = 1; i < lines.length; i++) {
            body.append("<p><code>").append(escape(lines[i])).append("</code></p>");
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + lines[0]
                + "</title></head><body>" + body + "</body></html>";
        return new Call.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }
}
