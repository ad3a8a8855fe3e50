/*
 * Stand-in for the maker's game-operation server: the game protocol that the SDK start shows
 * (gameProtocol-index, -agree), the network check of its retry (check.html) and the content of
 * the exit dialog (exit-index), held in memory.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class Protocols {
    /** Per game: the protocol's current version, 1 unless a test sets another. */
    private final Map<String, Integer> versions = new HashMap<>();
    /** Per game and device: the version agreed to. */
    public final Map<String, Integer> agreed = new HashMap<>();
    /** Per game: the exit dialog's content. */
    private final Map<String, JSONObject> exits = new HashMap<>();

    void register(StandInServer server) {
        server.route("m.gameapi.example", "/openapiv2/gameProtocol-index.html", this::index);
        server.route("m.gameapi.example", "/openapiv2/gameProtocol-agree.html", this::agree);
        server.route("m.gameapi.example", "/openapiv2/check.html", call -> Call.ok(new JSONObject()));
        server.route("m.gameapi.example", "/openapiv2/exit-index.html", this::exit);
        // gamekey, version=<int>: the protocol's new version, which every player is asked again.
        server.route("_admin", "/protocol", call -> {
            setVersion(call.param("gamekey"), Integer.parseInt(call.param("version")));
            return Call.ok(new JSONObject());
        });
    }

    public synchronized void setVersion(String gameKey, int version) {
        versions.put(gameKey, version);
    }

    /**
     * The live exit content of a game: title, empty_title, isEmpty (1 shows the plain dialog),
     * list (rows of type 1 to 5 with title, desc and an action), left_button (quit) and
     * right_button (stay), each {name, func}.
     */
    public synchronized JSONObject exitContent(String gameKey) throws JSONException {
        JSONObject exit = exits.get(gameKey);
        if (exit == null) {
            exit = new JSONObject()
                    .put("title", "Leaving " + gameKey + "?")
                    .put("empty_title", "Leaving " + gameKey + "?")
                    .put("isEmpty", 1)
                    .put("list", new JSONArray())
                    .put("left_button", new JSONObject().put("name", "Quit").put("func", ""))
                    .put("right_button", new JSONObject().put("name", "Stay").put("func", ""));
            exits.put(gameKey, exit);
        }
        return exit;
    }

    /**
     * device, version = the version this device last agreed to (0 for none). A newer version is
     * shown as the popup; its buttons come reject first, then agree, as the SDK reads them. When
     * there is nothing newer the answer is code 160001.
     */
    private JSONObject index(Call call) throws JSONException {
        JSONObject device = call.json("device");
        String gameKey = device.optString("GAME_KEY");
        if (gameKey.isEmpty()) {
            return Call.fail(400, "GAME_KEY missing");
        }
        int version = versions.containsKey(gameKey) ? versions.get(gameKey) : 1;
        Integer onRecord = agreed.get(gameKey + "/" + device.optString("DEVICE_IDENTIFIER"));
        int last = Math.max(parseInt(call.param("version")), onRecord == null ? 0 : onRecord);
        if (last >= version) {
            return Call.fail(160001, "protocol agreed");
        }
        return Call.ok(new JSONObject()
                .put("version", version)
                .put("popup", new JSONObject()
                        .put("title", "Game protocol")
                        .put("content", "Version " + version + " of the protocol of " + gameKey
                                + ": the game keeps your account and play data to run the game.")
                        .put("buttons", new JSONArray()
                                .put(new JSONObject().put("name", "Disagree"))
                                .put(new JSONObject().put("name", "Agree"))))
                .put("reject", new JSONObject()
                        .put("content", "The game can't start without your agreement.")
                        .put("buttons", new JSONArray()
                                .put(new JSONObject().put("name", "Quit game"))
                                .put(new JSONObject().put("name", "Read again")))));
    }

    /** device, version, uid: records the agreement of this device. */
    private JSONObject agree(Call call) throws JSONException {
        JSONObject device = call.json("device");
        String gameKey = device.optString("GAME_KEY");
        if (gameKey.isEmpty()) {
            return Call.fail(400, "GAME_KEY missing");
        }
        agreed.put(gameKey + "/" + device.optString("DEVICE_IDENTIFIER"), parseInt(call.param("version")));
        return Call.ok(new JSONObject());
    }

    /** device, state: the game's exit content. */
    private JSONObject exit(Call call) throws JSONException {
        String gameKey = call.json("device").optString("GAME_KEY");
        if (gameKey.isEmpty()) {
            return Call.fail(400, "GAME_KEY missing");
        }
        return Call.ok(new JSONObject(exitContent(gameKey).toString()));
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
