/*
 * Stand-in for the maker's sign-in server: users and their sessions (state) in memory, the user
 * info refresh and the complaint news of a signed-in user.
 */
package stubs.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Accounts {
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** state -> uid */
    private final Map<String, String> sessions = new HashMap<>();
    /** gamekey|uid -> ids of the complaint news, oldest first */
    private final Map<String, List<String>> news = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int lastUid = 10000;
    private int lastNews;

    void register(StandInServer server) {
        server.route("api.example", "/openapiv2/oauth.html", this::oauth);
        server.route("api.example", "/openapiv2/complaint-newinformation.html", this::newInformation);
        // The user's fields as form parameters; answers the user with its state.
        server.route("_admin", "/user", call -> Call.ok(signIn(new JSONObject(call.params))));
        // gamekey, uid; answers {id}.
        server.route("_admin", "/information",
                call -> Call.ok(new JSONObject().put("id", addNews(call.param("gamekey"), call.param("uid")))));
    }

    /**
     * Opens a session for the user with the given fields (named as oauth.html answers them: uid,
     * username, nick, bindedphone, id_checked_real, vip_info...), made when its uid is new or
     * absent. Answers the user with the session's state.
     */
    public synchronized JSONObject signIn(JSONObject fields) throws JSONException {
        String uid = fields.optString("uid");
        if (uid.isEmpty()) {
            uid = String.valueOf(++lastUid);
        }
        JSONObject user = users.get(uid);
        if (user == null) {
            String name = fields.optString("username", "user" + uid);
            user = new JSONObject().put("uid", uid).put("username", name).put("nick", name)
                    .put("access_token", token());
            users.put(uid, user);
        }
        for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            user.put(key, fields.get(key));
        }
        String state = token();
        sessions.put(state, uid);
        return answer(uid, state);
    }

    /** The live user of a session, or null. */
    synchronized JSONObject user(String state) {
        String uid = sessions.get(state);
        return uid == null ? null : users.get(uid);
    }

    /** The live user with that uid, or null. */
    synchronized JSONObject userByUid(String uid) {
        return users.get(uid);
    }

    /** A copy of each user's fields, in the order they were made. */
    public synchronized List<JSONObject> users() throws JSONException {
        List<JSONObject> copies = new ArrayList<>();
        for (JSONObject user : users.values()) {
            copies.add(new JSONObject(user.toString()));
        }
        return copies;
    }

    /** A new complaint news item for the user in that game; answers its id. */
    public synchronized String addNews(String gameKey, String uid) {
        String id = String.valueOf(++lastNews);
        List<String> ids = news.get(gameKey + "|" + uid);
        if (ids == null) {
            news.put(gameKey + "|" + uid, ids = new ArrayList<>());
        }
        ids.add(id);
        return id;
    }

    /** Cancels the user's account: the user and its sessions are gone. */
    public synchronized void cancel(String uid) {
        users.remove(uid);
        sessions.values().removeIf(uid::equals);
    }

    /** Ends the session of that state. */
    public synchronized void signOut(String state) {
        sessions.remove(state);
    }

    /**
     * device, refresh=1, state; result = the session's user. A login (no refresh=1) without a live
     * session is sent to the web login page: 607 with its addresses.
     */
    private JSONObject oauth(Call call) throws JSONException {
        String state = call.param("state");
        String uid = sessions.get(state);
        if (uid == null && !"1".equals(call.param("refresh"))) {
            return new JSONObject().put("code", 607).put("message", "sign in").put("result", new JSONObject()
                    .put("login_url", Logins.LOGIN_PAGE).put("login_url_backup", Logins.LOGIN_PAGE_BACKUP)
                    .put("login_url_phone", Logins.LOGIN_PAGE + "#phone")
                    .put("login_url_backup_phone", Logins.LOGIN_PAGE_BACKUP + "#phone"));
        }
        if (uid == null) {
            return Call.fail(606, "session expired, sign in again");
        }
        return Call.ok(answer(uid, state));
    }

    /** GET gamekey, state; result {id} of the newest news of the session's user. */
    private JSONObject newInformation(Call call) throws JSONException {
        String uid = sessions.get(call.param("state"));
        if (uid == null) {
            return Call.fail(606, "session expired, sign in again");
        }
        List<String> ids = news.get(call.param("gamekey") + "|" + uid);
        if (ids == null) {
            return Call.fail(404, "no news");
        }
        return Call.ok(new JSONObject().put("id", ids.get(ids.size() - 1)));
    }

    private JSONObject answer(String uid, String state) throws JSONException {
        return new JSONObject(users.get(uid).toString()).put("state", state);
    }

    private String token() {
        return new BigInteger(128, random).toString(16);
    }
}
