/*
 * Stand-in for the maker's billing servers: the pay config and channels, order creation and
 * submit for each channel, the balance, the pay captcha, order status, pay tips, the VIP and
 * coupon follow-ups, the user's coupons and VIP notices. A billing stand-in: no order is ever
 * paid unless a test marks it so (markPaid); balance and coupons are none unless a test gives
 * them.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Payments keeps orders, balances, paid totals, coupons, delayed coupons, captcha codes and the
 * set of risk-flagged uids in memory, and register binds its handlers to StandInServer routes,
 * including _admin routes that tests call. An ordinary order goes through submit, which checks the
 * user's access token, the risk flag, the amount and the age limit for minors, then stores the
 * order with status 2 and answers with data for its channel; exchange and coupon orders are stored
 * already paid. markPaid moves an order to status 0 and adds its money to the user's paid total.
 * level turns that total into the VIP level that payInfo, followUp, vipCoupons and vipNotice
 * report. A flagged user clears the flag by fetching a captcha image, whose code is kept per uid,
 * and sending the code back to checkcap, which removes the stored code on every try, right or
 * wrong.
 */
public final class Payments {
    /** The pay endpoint, at its built-in host and at the one OperateInit sets from the preferences. */
    private static final String[] PAY_HOSTS = {"pay.payments.example", "pay.my.acme.example"};
    /** Channel id, name, rank, allowed money (a range, or the card denominations). */
    private static final String[][] CHANNELS = {
            {"77", "Alipay", "1", "1-50000"},
            {"54", "WeChat", "2", "1-50000"},
            {"55", "WeChat", "2", "1-50000"},
            {"39", "QQ wallet", "3", "1-50000"},
            {"0", "Balance", "4", "1-50000"},
            {"126", "Bank card", "5", "1-50000"},
            {"136", "Web pay", "6", "1-50000"},
            {"160", "Game card", "7", "10,20,30,50,100"},
            {"161", "Phone card A", "8", "10,20,30,50,100"},
            {"162", "Phone card B", "9", "10,20,30,50,100"},
            {"163", "Phone card C", "10", "10,20,30,50,100"},
            {"222", "Prepaid card", "11", "10,20,30,50,100"},
    };
    /** VIP levels by total paid money. */
    private static final int[] LEVEL_SCORES = {0, 100, 500, 2000};

    private final Accounts accounts;
    private final SecureRandom random = new SecureRandom();
    /** payId -> {uid, channel, money, mark, status: 0 paid, 2 unpaid, 3 failed} */
    private final Map<String, JSONObject> orders = new HashMap<>();
    /** uid -> balance */
    private final Map<String, Integer> balances = new HashMap<>();
    /** uid -> money paid in all, for the VIP level */
    private final Map<String, Integer> paidTotals = new HashMap<>();
    /** uid -> coupons {id, name, quota, min_recharge, expire_time, status, icon_title, icon_type} */
    private final Map<String, List<JSONObject>> coupons = new HashMap<>();
    /** uid -> delayed coupons {uniq: seconds} */
    private final Map<String, JSONObject> delayed = new HashMap<>();
    /** uid -> the code of the last captcha image */
    private final Map<String, String> captchas = new HashMap<>();
    /** uids whose pay calls the risk control stops until they pass a captcha */
    private final Set<String> unusual = new HashSet<>();
    private int lastOrder = 1000;
    private int lastCoupon;

    Payments(Accounts accounts) {
        this.accounts = accounts;
    }

    void register(StandInServer server) {
        for (String host : PAY_HOSTS) {
            server.route(host, "/sdk_pay_notify.php", this::payHost);
        }
        server.route("pay.payments.example", "/sdk_pay_api.php", this::api);
        server.route("m.payapi.example", "/openapiv2/pay-index.html", this::createOrder);
        server.route("m.payapi.example", "/openapiv2/pay-virtualRecharge.html",
                call -> Call.ok(new JSONObject().put("is_white", 0)));
        server.route("m.payapi.example", "/openapiv2/pay-coupon.html", this::couponList);
        server.route("m.payapi.example", "/openapiv2/pay-couponUnlock.html", this::couponUnlock);
        server.route("pay-api.example", "/openapiv2/pay-info.html", this::payInfo);
        server.route("api.example", "/openapiv2/pay-tips.html", this::tips);
        server.route("m.gameapi.example", "/openapiv2/pay-followUp.html", this::followUp);
        server.route("m.gameapi.example", "/openapiv2/coupon-delay.html", this::couponDelay);
        server.route("m.sdk-api.example", "/openapiv2/gbcoupon-detail.html", this::receiveCoupon);
        server.route("m.api.example", "/openapiv2/gbcoupon-vipNew.html", this::vipCoupons);
        server.route("service.example", "/openapiv2/label-index.html",
                call -> Call.ok(new JSONObject().put("cycle", "sdk_pay_vip_notice".equals(call.param("key")) ? "3,60" : "")));
        server.route("service.example", "/openapiv2/boxVip-notice.html", this::vipNotice);
        server.route("service.example", "/openapiv2/boxVip-read.html", call -> Call.ok(new JSONObject()));
        server.route("pay.example", "/v3/netpay/ministat", this::miniStatus);
        server.route("pay.example", "/pay-page.html", this::payPage);
        // uid: the risk control stops the user's pay calls until a captcha is passed.
        server.route("_admin", "/unusual", call -> {
            flagUnusual(call.param("uid"));
            return Call.ok(new JSONObject());
        });
        // uid; answers {code}, the code of the user's last pay captcha image.
        server.route("_admin", "/pay_captcha", call -> Call.ok(new JSONObject().put("code", captcha(call.param("uid")))));
        // uid, uniq, seconds: a coupon the user may receive after that much play.
        server.route("_admin", "/delayed_coupon", call -> {
            addDelayedCoupon(call.param("uid"), call.param("uniq"), Integer.parseInt(call.param("seconds")));
            return Call.ok(new JSONObject());
        });
    }

    /** The game's pay section of the config (conf.html with func=pay). */
    static JSONObject section(String gameKey) throws JSONException {
        return new JSONObject().put("switch", 1)
                .put("currency_name", "gems").put("currency_rate", 10)
                .put("pay_order_lifetime", 48).put("game_union", "union" + gameKey)
                .put("customer_tel", "400-000-0000").put("customer_qq", "10000")
                .put("common_problem_url", "https://pay.example/pay-page.html?page=faq")
                .put("virtual_recharge_switch", 0).put("virtual_recharge_url", "")
                .put("coupon_select_url", "");
    }

    // ---- what tests change

    /** Marks an order paid, as its channel's payment would. */
    public synchronized void markPaid(String payId) throws JSONException {
        JSONObject order = orders.get(payId);
        if (order != null && order.getInt("status") != 0) {
            order.put("status", 0);
            paidTotals.put(order.getString("uid"), paidTotal(order.getString("uid")) + order.getInt("money"));
        }
    }

    public synchronized JSONObject order(String payId) {
        return orders.get(payId);
    }

    public synchronized void setBalance(String uid, int balance) {
        balances.put(uid, balance);
    }

    /** Gives the user a coupon worth quota for orders of at least minRecharge; answers its id. */
    public synchronized String addCoupon(String uid, int quota, int minRecharge) throws JSONException {
        String id = "C" + (++lastCoupon);
        userCoupons(uid).add(new JSONObject().put("id", id).put("name", "Coupon " + quota)
                .put("quota", quota).put("min_recharge", minRecharge).put("expire_time", "2099-12-31")
                .put("status", 1).put("icon_title", "VIP").put("icon_type", 2));
        return id;
    }

    /** A coupon the user may receive after some seconds of play. */
    public synchronized void addDelayedCoupon(String uid, String uniq, int seconds) throws JSONException {
        JSONObject delays = delayed.get(uid);
        if (delays == null) {
            delayed.put(uid, delays = new JSONObject());
        }
        delays.put(uniq, seconds);
    }

    /** The risk control stops the user's pay calls until a captcha is passed. */
    public synchronized void flagUnusual(String uid) {
        unusual.add(uid);
    }

    /** The code of the user's last captcha image, as a user reads it. */
    public synchronized String captcha(String uid) {
        return captchas.get(uid);
    }

    // ---- the pay host: ac=payconfig | amount | display

    private JSONObject payHost(Call call) throws Exception {
        switch (call.param("ac")) {
            case "payconfig":
                return payConfig(call);
            case "amount": {
                String uid = call.param("uid");
                if (!validToken(uid, call.param("token"))) {
                    return new JSONObject().put("stat", "error").put("msg", "invalid token");
                }
                if (unusual.contains(uid)) {
                    return new JSONObject().put("stat", "request_unusual").put("msg", "verify first");
                }
                return new JSONObject().put("stat", "success")
                        .put("amount", new JSONObject().put("u_avallable_amount", balance(uid)));
            }
            case "display": {
                JSONObject order = orders.get(call.param("porder"));
                if (order == null) {
                    return new JSONObject().put("stat", "error").put("msg", "no such order");
                }
                int status = order.getInt("status");
                return new JSONObject().put("stat", "success").put("upstat", status == 2 ? 0 : 1)
                        .put("order_stat", status == 0 ? "1" : "0")
                        .put("msg", status == 0 ? "" : status == 2 ? "not paid yet" : "payment failed");
            }
            default:
                return Call.fail(400, "unknown ac " + call.param("ac"));
        }
    }

    /** game_union, sdk_version; the channels with no "result" wrapper, as the SDK reads them. */
    private JSONObject payConfig(Call call) throws JSONException {
        if (call.param("game_union").isEmpty()) {
            return Call.fail(400, "game_union missing");
        }
        JSONObject channels = new JSONObject();
        for (String[] channel : CHANNELS) {
            boolean card = channel[3].contains(",");
            channels.put(channel[0], new JSONObject().put("sdk_name", channel[1]).put("ico_url", "")
                    .put("sdk_rank", Integer.parseInt(channel[2])).put("sdk_allow_money", channel[3])
                    .put("sdk_hand_money", card ? channel[3] : "0").put("stat", 1)
                    .put("sdk_finish_time", 6).put("introduction", "").put("intro", "")
                    .put("sdk_telphone", "400-000-0000").put("sdk_unknow_err", "unknown error"));
        }
        return new JSONObject().put("pay_config", channels).put("perm_num", 3);
    }

    // ---- the order api: ac=captcha | checkcap | api | department | chinaums | exchange | coupon

    private JSONObject api(Call call) throws Exception {
        String uid = call.param("uid");
        switch (call.param("ac")) {
            case "captcha":
                return captchaImage(uid);
            case "checkcap": {
                String code = captchas.remove(uid);
                if (!validToken(uid, call.param("token"))) {
                    return new JSONObject().put("stat", "error").put("msg", "invalid token");
                }
                if (code == null || !code.equalsIgnoreCase(call.param("captcha"))) {
                    return new JSONObject().put("stat", "error").put("msg", "wrong captcha");
                }
                unusual.remove(uid);
                return new JSONObject().put("stat", "success");
            }
            default:
                return submit(call, uid);
        }
    }

    /**
     * The pay limits of a player whose checked ID says under 18: none under 8, at most 50 a time
     * under 16, 100 under 18. Null when the order may go on.
     */
    private static JSONObject minorLimit(JSONObject user, int money) throws JSONException {
        int age = user == null || !user.optBoolean("id_checked_real") ? -1 : Anti.age(user.optString("id_serial"));
        int once = age < 0 || age >= 18 ? Integer.MAX_VALUE : age < 8 ? 0 : age < 16 ? 50 : 100;
        if (money <= once) {
            return null;
        }
        String stat = age < 8 ? "idcard_less_8" : age < 16 ? "idcard_less_16" : "idcard_less_18";
        String tips = once == 0 ? "Players under 8 cannot pay in games."
                : "Players under " + (age < 16 ? 16 : 18) + " can pay at most " + once + " a time.";
        return new JSONObject().put("stat", stat).put("msg", "Pay limit").put("data", new JSONObject()
                .put("one_limit_money", String.valueOf(once)).put("month_limit_money", String.valueOf(once * 4))
                .put("tips", tips).put("button_num", 1).put("button1_content", "I see"));
    }

    private JSONObject submit(Call call, String uid) throws JSONException {
        if (!validToken(uid, call.param("token"))) {
            return new JSONObject().put("stat", "error").put("msg", "invalid token");
        }
        if (unusual.contains(uid)) {
            return new JSONObject().put("stat", "request_unusual").put("msg", "verify first");
        }
        String channel = call.param("pay_type");
        int money = parse(call.param("pay_money"));
        String ac = call.param("ac");
        if ("exchange".equals(ac)) {
            if (balance(uid) < money) {
                return new JSONObject().put("stat", "error").put("msg", "balance not enough");
            }
            balances.put(uid, balance(uid) - money);
            String payId = newOrder(uid, channel, money, call.param("mark"), 0);
            return new JSONObject().put("stat", "success").put("ordernum", payId).put("order", payId)
                    .put("order_stat", "1");
        }
        if ("coupon".equals(ac)) {
            JSONObject coupon = coupon(uid, call.param("coupon_id"));
            int use = parse(call.param("use_money"));
            if (coupon == null || coupon.getInt("status") != 1 || coupon.getInt("quota") < use) {
                return new JSONObject().put("stat", "error").put("msg", "coupon cannot pay this order");
            }
            coupon.put("status", 0);
            String payId = newOrder(uid, channel, use, call.param("mark"), 0);
            return new JSONObject().put("stat", "success").put("order", payId);
        }
        if (money < 1 || money > 50000) {
            return new JSONObject().put("stat", "error").put("msg", "money out of range");
        }
        if (call.param("mark").isEmpty()) {
            return new JSONObject().put("stat", "error").put("msg", "mark missing");
        }
        JSONObject limit = minorLimit(accounts.userByUid(uid), money);
        if (limit != null) {
            return limit;
        }
        String couponId = call.param("coupon_id");
        if (!couponId.isEmpty()) {
            JSONObject coupon = coupon(uid, couponId);
            if (coupon == null || coupon.getInt("status") != 1) {
                return new JSONObject().put("stat", "error").put("msg", "coupon not usable");
            }
            // Locked for this order until it is paid or given back.
            coupon.put("status", 3);
        }
        String payId = newOrder(uid, channel, money, call.param("mark"), 2);
        JSONObject answer = new JSONObject().put("stat", "success").put("order", payId);
        String page = "https://pay.example/pay-page.html?porder=" + payId + "&channel=" + channel;
        switch (channel) {
            case "77":
                return answer.put("params", "partner=\"stand-in\"&out_trade_no=\"" + payId + "\"&total_fee=\"" + money + "\"")
                        .put("sign", Integer.toHexString((payId + money).hashCode()));
            case "39":
                return answer.put("url", "mqqapi://forward/url?porder=" + payId);
            case "55":
                return answer.put("is_client_jump", 1).put("client_appid", "wx-stand-in")
                        .put("gn_appid", "gh_stand_in").put("url", "pages/pay/index?porder=" + payId)
                        .put("env_version", "release");
            default:
                // WeChat H5, the web pages and the cards pay on the pay page.
                return answer.put("url", page);
        }
    }

    private String newOrder(String uid, String channel, int money, String mark, int status) throws JSONException {
        String payId = "P" + (++lastOrder);
        orders.put(payId, new JSONObject().put("uid", uid).put("channel", channel).put("money", money)
                .put("mark", mark).put("status", status));
        if (status == 0) {
            paidTotals.put(uid, paidTotal(uid) + money);
        }
        return payId;
    }

    private JSONObject captchaImage(String uid) throws IOException {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(chars.charAt(random.nextInt(chars.length())));
        }
        captchas.put(uid, code.toString());
        BufferedImage image = new BufferedImage(96, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 96, 36);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
        g.drawString(code.toString(), 12, 27);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Call.Raw("image/png", png.toByteArray());
    }

    // ---- the openapi calls

    /** device, state, mark, pay_money...; code 200 creates the pay session. */
    private JSONObject createOrder(Call call) throws JSONException {
        JSONObject user = accounts.user(call.param("state"));
        if (user == null) {
            return Call.fail(606, "session expired, sign in again");
        }
        int money = parse(call.param("pay_money"));
        if (money < 1 || money > 50000) {
            return Call.fail(400, "money out of range");
        }
        return Call.ok(new JSONObject().put("yun_game", 0));
    }

    /** state, money; the user's usable coupons for that money, the largest first. */
    private JSONObject couponList(Call call) throws JSONException {
        JSONObject user = accounts.user(call.param("state"));
        if (user == null) {
            return Call.fail(606, "session expired, sign in again");
        }
        int money = parse(call.param("money"));
        List<JSONObject> usable = new ArrayList<>();
        for (JSONObject coupon : userCoupons(user.getString("uid"))) {
            if (coupon.getInt("status") == 1 && coupon.getInt("min_recharge") <= money) {
                usable.add(coupon);
            }
        }
        usable.sort((a, b) -> b.optInt("quota") - a.optInt("quota"));
        return Call.ok(new JSONObject().put("coupons", new JSONArray(usable)));
    }

    /** state, coupon_id, mark; a coupon locked for an order that was not paid is usable again. */
    private JSONObject couponUnlock(Call call) throws JSONException {
        JSONObject user = accounts.user(call.param("state"));
        JSONObject coupon = user == null ? null : coupon(user.getString("uid"), call.param("coupon_id"));
        if (coupon == null) {
            return Call.fail(404, "no such coupon");
        }
        if (coupon.getInt("status") == 3) {
            coupon.put("status", 1);
        }
        return Call.ok(new JSONObject());
    }

    /** state, money; the gift coupon, the VIP detail for that money and the leave-page prompt. */
    private JSONObject payInfo(Call call) throws JSONException {
        JSONObject user = accounts.user(call.param("state"));
        if (user == null) {
            return Call.fail(606, "session expired, sign in again");
        }
        String uid = user.getString("uid");
        int level = level(uid);
        JSONObject levels = new JSONObject();
        for (int l = 1; l < LEVEL_SCORES.length; l++) {
            levels.put(String.valueOf(l), new JSONObject().put("score", LEVEL_SCORES[l]).put("level", l));
        }
        JSONObject vipInfo = new JSONObject().put("level", level).put("score", paidTotal(uid)).put("rate", 1)
                .put("show", 1).put("noVipText", "Pay to become a VIP")
                .put("maxText", "The highest VIP level").put("upgradeText", "Pay now to reach VIP %d")
                .put("upgradeField", new JSONArray().put("level")).put("levels", levels)
                .put("highest", level == LEVEL_SCORES.length - 1 ? 1 : 0);
        JSONObject interrupt = new JSONObject().put("title", "Leave the payment?")
                .put("content", level == 0 ? "A payment now makes you a VIP." : "A payment now raises your VIP level.")
                .put("buttons", new JSONArray().put(new JSONObject().put("name", "Leave"))
                        .put(new JSONObject().put("name", "Stay")))
                .put("link", new JSONObject().put("name", "VIP rules")
                        .put("url", "https://pay.example/pay-page.html?page=vip"));
        return Call.ok(new JSONObject().put("best", new JSONObject()).put("delayed", new JSONObject())
                .put("vipLevel", String.valueOf(level)).put("vipInfo", vipInfo).put("interrupt", interrupt));
    }

    /** channel_id, status (0 success, 1 cancelled, 2 processing, 3 failed). */
    private JSONObject tips(Call call) throws JSONException {
        String detail;
        JSONArray tips = new JSONArray();
        switch (call.param("status")) {
            case "0":
                detail = "The order is paid; the goods arrive in the game soon.";
                break;
            case "2":
                detail = "The payment is processing.";
                tips.put("Processing can take a few minutes.").put("The order history shows its result.");
                break;
            default:
                detail = "The order is not paid.";
                tips.put("Try again, or pick another channel.");
        }
        return Call.ok(new JSONObject().put("detail", detail).put("tips", tips));
    }

    /** state, vip_level, money, mark; the VIP card after the payment. */
    private JSONObject followUp(Call call) throws JSONException {
        JSONObject user = accounts.user(call.param("state"));
        if (user == null) {
            return Call.fail(606, "session expired, sign in again");
        }
        String uid = user.getString("uid");
        int level = level(uid);
        int next = LEVEL_SCORES[Math.min(level + 1, LEVEL_SCORES.length - 1)];
        JSONObject vip = new JSONObject().put("level", "VIP" + level).put("title", "VIP " + level)
                .put("content", "").put("text", "Score " + paidTotal(uid) + " of " + next)
                .put("score", paidTotal(uid)).put("nextScore", next).put("type", level > 0 ? 2 : 1)
                .put("retainText", "Pay to reach the next level");
        return Call.ok(new JSONObject().put("vip", vip).put("coupons", new JSONArray()));
    }

    /** state; the user's delayed coupons, 404 when there are none. */
    private JSONObject couponDelay(Call call) throws JSONException {
        JSONObject user = accounts.user(call.param("state"));
        JSONObject delays = user == null ? null : delayed.get(user.getString("uid"));
        if (delays == null || delays.length() == 0) {
            return Call.fail(404, "no delayed coupon");
        }
        return Call.ok(new JSONObject().put("delays", new JSONObject(delays.toString())));
    }

    /** state, cid; receives a coupon of the game box for the user. */
    private JSONObject receiveCoupon(Call call) throws JSONException {
        JSONObject user = accounts.user(call.param("state"));
        if (user == null) {
            return Call.fail(606, "session expired, sign in again");
        }
        if (call.param("cid").isEmpty()) {
            return Call.fail(400, "cid missing");
        }
        return Call.ok(new JSONObject()).put("message", "received");
    }

    /** state, game_key, connects; a VIP's exclusive coupons, 404 for a user who is no VIP. */
    private JSONObject vipCoupons(Call call) throws JSONException {
        JSONObject user = accounts.user(call.param("state"));
        int level = user == null ? 0 : level(user.getString("uid"));
        if (level == 0) {
            return Call.fail(404, "not a VIP");
        }
        JSONArray list = new JSONArray();
        for (int i = 1; i <= level; i++) {
            list.put(new JSONObject().put("id", "V" + i).put("name", "VIP coupon " + i).put("quota", 5 * i)
                    .put("desc", "For VIP " + level).put("icon_type", 2).put("icon_title", "VIP"));
        }
        JSONObject config = new JSONObject().put("title", "VIP " + level + " coupons")
                .put("btn_ok", new JSONObject().put("name", "Get").put("func", "close_get"))
                .put("btn_x", new JSONObject());
        return Call.ok(new JSONObject().put("coupons", list).put("config", config))
                .put("connects", new JSONObject().put("level", level));
    }

    /** state; the user's VIP level and what it brings. */
    private JSONObject vipNotice(Call call) throws JSONException {
        JSONObject user = accounts.user(call.param("state"));
        if (user == null) {
            return Call.fail(606, "session expired, sign in again");
        }
        int level = level(user.getString("uid"));
        JSONArray content = new JSONArray();
        for (int i = 1; i <= Math.max(level, 1); i++) {
            content.put(new JSONObject().put("icon", "").put("corner_mark", i == level ? "new" : "")
                    .put("title", "VIP " + i + " benefit"));
        }
        return Call.ok(new JSONObject().put("title", level == 0 ? "Become a VIP" : "You are VIP " + level)
                .put("tips", "Paid in all: " + paidTotal(user.getString("uid")))
                .put("content", content)
                .put("button", new JSONObject().put("name", "See benefits")
                        .put("url", "https://pay.example/pay-page.html?page=vip")));
    }

    /** porder; plain text: 1 paid, 3 failed, 0 not paid yet. */
    private JSONObject miniStatus(Call call) {
        JSONObject order = orders.get(call.param("porder"));
        int status = order == null ? 3 : order.optInt("status");
        String text = status == 0 ? "1" : status == 2 ? "0" : "3";
        return new Call.Raw("text/plain", text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The pay page of web, card and WeChat H5 orders: it tells where the order stands and, as a pay
     * page does, links back to the game at the pay host's display address, which the SDK's pay
     * dialogs watch for; the order stays unpaid.
     */
    private JSONObject payPage(Call call) {
        JSONObject order = orders.get(call.param("porder"));
        String text = order == null ? "Stand-in pay page: " + call.param("page")
                : "Order " + call.param("porder") + ": " + order.optInt("money") + " - not paid";
        String back = order == null ? "" : "<p><a href=\"https://" + PAY_HOSTS[0] + "/sdk_pay_notify.php?ac=display&amp;porder="
                + call.param("porder") + "\">Back to the game</a></p>";
        String html = "<html><body><p>" + text.replace("<", "&lt;") + "</p>" + back + "</body></html>";
        return new Call.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers

    private boolean validToken(String uid, String token) {
        JSONObject user = accounts.userByUid(uid);
        return user != null && user.optString("access_token").equals(token);
    }

    private int balance(String uid) {
        Integer balance = balances.get(uid);
        return balance == null ? 0 : balance;
    }

    private int paidTotal(String uid) {
        Integer total = paidTotals.get(uid);
        return total == null ? 0 : total;
    }

    private int level(String uid) {
        int level = 0;
        for (int l = 1; l < LEVEL_SCORES.length; l++) {
            if (paidTotal(uid) >= LEVEL_SCORES[l]) {
                level = l;
            }
        }
        return level;
    }

    private List<JSONObject> userCoupons(String uid) {
        List<JSONObject> list = coupons.get(uid);
        if (list == null) {
            coupons.put(uid, list = new ArrayList<>());
        }
        return list;
    }

    private JSONObject coupon(String uid, String id) {
        for (JSONObject coupon : userCoupons(uid)) {
            if (coupon.optString("id").equals(id)) {
                return coupon;
            }
        }
        return null;
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
