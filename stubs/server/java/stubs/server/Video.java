/*
 * Stand-in for the maker's servers behind the SDK's video, share, comment and upgrade features:
 * the ffmpeg library check, the game's share panel, the comment prompt and its check, the upgrade
 * check against the builds published for a game, and the downloads of those files (HEAD and byte
 * ranges) on the host dl.example. It is not the maker's code.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class Video {
    /** The host of the files served here: builds, patches and share pictures. */
    static final String FILES_HOST = "dl.example";

    private final StandInServer server;
    /** path on FILES_HOST -> content */
    private final Map<String, byte[]> files = new HashMap<>();
    /** gamekey -> the game's published builds, oldest first */
    private final Map<String, List<Build>> releases = new HashMap<>();
    /** uids that have commented on the game in the game box */
    private final Set<String> commented = new HashSet<>();

    /** One published build of a game. */
    public static final class Build {
        public final String version;
        public final int versionCode;
        public final byte[] apk;
        public final String md5;
        /** Seconds since the epoch. */
        final long dateline;

        Build(String version, int versionCode, byte[] apk) {
            this.version = version;
            this.versionCode = versionCode;
            this.apk = apk;
            this.md5 = md5(apk);
            this.dateline = System.currentTimeMillis() / 1000;
        }
    }

    Video(StandInServer server) {
        this.server = server;
        server.route("m.api.example", "/openapiv2/abiLoad-get.html", this::abiLoad);
        server.route("api.example", "/openapiv2/check-upgrade.html", this::checkUpgrade);
        server.route("api.gamesdk.example", "/openapiv2/check-upgrade.html", this::checkUpgrade);
        server.route("m.api.example", "/openapiv2/share.html", this::share);
        server.route("api.example", "/openapiv2/comment-check.html", this::commentCheck);
        server.route("api.example", "/openapiv2/comment.html", this::comment);
        // gamekey, version, versioncode: publishes a new build of the game.
        server.route("_admin", "/release", call -> Call.ok(new JSONObject().put("md5", release(call.param("gamekey"),
                call.param("version"), Integer.parseInt(call.param("versioncode"))).md5)));
        // uid: the user has commented on the game.
        server.route("_admin", "/commented", call -> {
            setCommented(call.param("uid"));
            return Call.ok(new JSONObject());
        });
    }

    /** Publishes a build of the game made here: an apk (a zip) that names the game and version. */
    public synchronized Build release(String gameKey, String version, int versionCode) throws IOException {
        return publish(gameKey, version, versionCode, apk(gameKey, version, versionCode));
    }

    /** An apk made here: a zip that names the app and its version. */
    static byte[] apk(String app, String version, int versionCode) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("assets/build.txt"));
            zip.write((app + " " + version + " (" + versionCode + ")\n").getBytes("UTF-8"));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** Publishes a build with the given apk; the newest build is the one with the highest code. */
    public synchronized Build publish(String gameKey, String version, int versionCode, byte[] apk) {
        Build build = new Build(version, versionCode, apk);
        builds(gameKey).add(build);
        files.put(apkPath(gameKey, versionCode), apk);
        return build;
    }

    /**
     * The game's builds, oldest first. On first use a game has two: 1.0 (version code 1, the one
     * the demo app is) and the newer 1.1 (2).
     */
    public synchronized List<Build> builds(String gameKey) {
        List<Build> list = releases.get(gameKey);
        if (list == null) {
            releases.put(gameKey, list = new ArrayList<>());
            try {
                release(gameKey, "1.0", 1);
                release(gameKey, "1.1", 2);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return list;
    }

    public synchronized void setCommented(String uid) {
        commented.add(uid);
    }

    /** A file served on FILES_HOST, e.g. share pictures; path starts with "/". */
    public synchronized void putFile(String path, byte[] content) {
        files.put(path, content);
    }

    /** The https address of a file served here. */
    static String url(String path) {
        return "https://" + FILES_HOST + path;
    }

    /**
     * device, state, gamekey, type (1-4, the ABI), md5 (of the library the device has), sign: no
     * newer library exists here, so the answer names the device's own and asks for no upgrade.
     */
    private JSONObject abiLoad(Call call) throws JSONException {
        if (call.param("type").isEmpty()) {
            return Call.fail(400, "type needed");
        }
        return Call.ok(new JSONObject().put("isUpgrade", 0).put("md5", call.param("md5")).put("url", "")
                .put("time", String.valueOf(System.currentTimeMillis() / 1000)));
    }

    /**
     * device, versioncode, md5File (of the installed apk, optional): 200 with the newest build
     * when it is newer than versioncode, with a patch from the installed build when md5File names
     * one published here; 10501 when the game has nothing newer.
     */
    private JSONObject checkUpgrade(Call call) throws Exception {
        String gameKey = call.json("device").optString("GAME_KEY");
        int current = Integer.parseInt(call.param("versioncode").isEmpty() ? "0" : call.param("versioncode"));
        Build newest = null;
        Build installed = null;
        for (Build build : builds(gameKey)) {
            if (newest == null || build.versionCode > newest.versionCode) {
                newest = build;
            }
            if (build.md5.equals(call.param("md5File"))) {
                installed = build;
            }
        }
        if (newest == null || newest.versionCode <= current) {
            return Call.fail(10501, "This is the newest version");
        }
        JSONObject result = new JSONObject().put("id", gameKey + "-" + newest.versionCode)
                .put("version", newest.version).put("versioncode", newest.versionCode)
                .put("dateline", newest.dateline).put("is_compel", "0")
                .put("applog", "Version " + newest.version + " of " + gameKey)
                .put("packag", call.json("device").optString("BID"))
                .put("md5_file", newest.md5).put("size", megabytes(newest.apk.length))
                .put("size_byte", newest.apk.length)
                .put("downurl", url(apkPath(gameKey, newest.versionCode)))
                .put("config", new JSONObject().put("game_box_only", 0).put("game_box_show", 0));
        if (installed != null && installed != newest) {
            byte[] patch = patch(installed.apk, newest.apk);
            String path = "/upgrade/" + gameKey + "-" + installed.versionCode + "-" + newest.versionCode + ".apk.patch";
            files.put(path, patch);
            result.put("patch", url(path)).put("patchSize", megabytes(patch.length))
                    .put("patchSizeByte", patch.length).put("patchMd5", md5(patch));
        }
        return Call.ok(result);
    }

    /** device, state: the game's share channels, the title and tips, and its share picture. */
    private JSONObject share(Call call) throws JSONException {
        JSONObject user = server.accounts.user(call.param("state"));
        if (user == null) {
            return Call.fail(606, "session expired, sign in again");
        }
        String gameKey = call.json("device").optString("GAME_KEY");
        String picture = "/share/" + gameKey + ".png";
        if (!files.containsKey(picture)) {
            files.put(picture, sharePicture());
        }
        return Call.ok(new JSONObject()
                .put("detail", new JSONObject()
                        .put("4399", channels("feed", "Game box feed", "group", "Group", "pm", "Message"))
                        .put("other", channels("make", "Share picture", "qq", "QQ", "qzone", "QQ zone",
                                "wxhy", "WeChat", "wxpyq", "Moments")))
                .put("pic", new JSONObject()
                        .put("4399", channels("feed", "Game box feed"))
                        .put("other", channels("save", "Save", "qq", "QQ", "wxhy", "WeChat"))
                        .put("url", url(picture)))
                .put("share", new JSONObject().put("title", "Share " + gameKey)
                        .put("not_qq", "QQ is not installed").put("not_weixin", "WeChat is not installed")
                        .put("save_success", "Picture saved").put("save_fail", "Could not save the picture"))
                .put("config", new JSONObject().put("game", gameKey).toString()));
    }

    /** device, state: result true once the user has commented; answered as it is, not under "result". */
    private JSONObject commentCheck(Call call) throws JSONException {
        JSONObject user = server.accounts.user(call.param("state"));
        if (user == null) {
            return Call.fail(606, "session expired, sign in again");
        }
        boolean done = commented.contains(user.optString("uid"));
        return new JSONObject().put("code", 200).put("result", done)
                .put("message", done ? "You have commented on this game" : "Not commented yet");
    }

    /**
     * device, state, type (1 when the player asks, 2 for the automatic prompt): the prompt, shown
     * at most 3 times a day and declined on at most 3 days, the automatic one after 60 s of play.
     */
    private JSONObject comment(Call call) throws JSONException {
        if (server.accounts.user(call.param("state")) == null) {
            return Call.fail(606, "session expired, sign in again");
        }
        boolean manual = "1".equals(call.param("type"));
        JSONObject prompt = new JSONObject().put("times", 3).put("total_times", 3).put("cycle", manual ? 0 : 60)
                .put("content", "Enjoying the game? Tell other players in the game box.")
                .put("btn_x", new JSONObject())
                .put("buttons", new JSONArray()
                        .put(new JSONObject().put("name", "Comment now").put("func", "comment"))
                        .put(new JSONObject().put("name", "Not today").put("func", "not_today"))
                        .put(new JSONObject().put("name", "Later").put("func", "later")));
        return Call.ok(new JSONObject().put(manual ? "manual" : "auto", prompt)
                .put("comment", new JSONObject().put("not_comment", "No comment yet")
                        .put("comment_success", "Thanks for your comment")));
    }

    /** The label-index entry sdk_msg_screencap: the video editor's tips and the share rule. */
    static JSONObject screencapTips() throws JSONException {
        return new JSONObject().put("video_edit_tips", "Drag the handles to keep the part you want, then publish")
                .put("video_share_tips", "Videos shorter than 5 s can't be published to the game box")
                .put("video_share_time", 5);
    }

    /** GET and HEAD of the files on FILES_HOST, with one byte range ("bytes=a-" or "bytes=a-b"). */
    void serveFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(FILES_HOST.length() + 1);
        byte[] content;
        synchronized (this) {
            content = files.get(path);
        }
        int status = 200;
        int from = 0;
        int to = content == null ? 0 : content.length;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (content == null) {
            status = 404;
            content = new byte[0];
        } else if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-", -1);
            from = Math.min(Integer.parseInt(ends[0]), content.length);
            if (ends.length > 1 && !ends[1].isEmpty()) {
                to = Math.min(Integer.parseInt(ends[1]) + 1, content.length);
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + from + "-" + (to - 1) + "/" + content.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        // A HEAD answer carries the length of the whole file and no body.
        if (head) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(to - from));
        }
        exchange.sendResponseHeaders(status, head || to == from ? -1 : to - from);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(content, from, to - from);
            }
        }
    }

    private static String apkPath(String gameKey, int versionCode) {
        return "/upgrade/" + gameKey + "-" + versionCode + ".apk";
    }

    private static JSONObject channels(String... funcAndNames) throws JSONException {
        JSONObject channels = new JSONObject();
        for (int i = 0; i < funcAndNames.length; i += 2) {
            channels.put(funcAndNames[i], new JSONObject().put("func", funcAndNames[i]).put("name", funcAndNames[i + 1]));
        }
        return channels;
    }

    /** A 64 x 64 PNG of one colour, the game's share picture. */
    private static byte[] sharePicture() {
        try {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64,
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    image.setRGB(x, y, 0x1E88E5);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The VCDIFF patch (xdelta3, as the SDK merges it) that turns from into to. */
    private static byte[] patch(byte[] from, byte[] to) throws IOException, InterruptedException {
        File dir = Files.createTempDirectory("stand-in-patch").toFile();
        File source = new File(dir, "from.apk");
        File target = new File(dir, "to.apk");
        File patch = new File(dir, "patch");
        Files.write(source.toPath(), from);
        Files.write(target.toPath(), to);
        Process process = new ProcessBuilder("xdelta3", "-e", "-f", "-s", source.getPath(), target.getPath(),
                patch.getPath()).redirectErrorStream(true).start();
        if (process.waitFor() != 0) {
            throw new IOException("xdelta3 failed");
        }
        byte[] bytes = Files.readAllBytes(patch.toPath());
        for (File file : new File[]{source, target, patch, dir}) {
            file.delete();
        }
        return bytes;
    }

    private static String megabytes(int bytes) {
        return String.format(java.util.Locale.US, "%.1fM", bytes / 1048576f);
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
