/*
 * Holds the parsed server reply for the post-payment panel: VIP progress, a coupon box, an
 * activity entry and up to two titled coupon groups. isSuccess builds a rule checker that expects
 * code 200 and allows an optional result path. parse then fills the fields from the data object.
 * Missing sections keep their defaults, except that a missing vip or activity node sets the hidden
 * or closed flag that PayStatusManager.hasContent checks.
 */
package cn.m4399.operate.recharge.status;

import app.domain.JsonRuleChecker;
import app.json.callback.JsonResultHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PayStatusInfo implements JsonResultHandler {
    // 尊龙 VIP 活动信息
    public VipInfo vip = new VipInfo();
    // 优惠券面板信息
    public CouponBoxInfo couponBox = new CouponBoxInfo();
    // 活动信息
    public ActivityInfo activity = new ActivityInfo();
    // 优惠券列表
    public ArrayList<CouponInfo> coupons = new ArrayList<>();
    /**
     * Holds coupons from the second group; groups after the second are ignored.
     */
    public ArrayList<CouponInfo> coupons2 = new ArrayList<>();
    /**
     * Title of the first coupon group; title2 belongs to the second group.
     */
    public String title = "";
    public String title2 = "";

    public static final class VipInfo {
        // 如果没有 vip 这个节点，则隐藏 vip 置为 true
        boolean hidden;
        // 标题部分
        public String level;
        public String title;
        public String content;
        public String text;
        public int score;
        public int nextScore;
        public int type;
        public String retainText;

        /**
         * A null node only sets hidden and leaves other fields untouched. For absent keys,
         * optString gives an empty string and optInt gives 0.
         */
        public final void parse(JSONObject vip) {
            if (null == vip) {
                hidden = true;

                return;
            }

            level = vip.optString("level");
            title = vip.optString("title");
            content = vip.optString("content");
            text = vip.optString("text");
            score = vip.optInt("score");
            nextScore = vip.optInt("nextScore");
            type = vip.optInt("type");
            retainText = vip.optString("retainText");
        }
    }

    static final class CouponBoxInfo {
        // 优惠券面板里的信息
        String title = "";
        String quota;
        String minRecharge;
        String buttonName;
    }

    static final class CouponInfo {
        String id;
        String name;
        String quota;
        String minRecharge;
        String expireTime;
        String limitGames;
        String iconTitle;
        int iconType;
        ButtonInfo button;

        // 每一个优惠券的详细信息
        static void parseFrom(CouponInfo coupon, JSONObject object) {
            if (null == object) {
                return;
            }
            coupon.id = object.optString("id");
            coupon.name = object.optString("name");
            coupon.quota = object.optString("quota");
            coupon.minRecharge = object.optString("min_recharge");
            coupon.expireTime = object.optString("expire_time");
            object.optString("use_time");
            coupon.limitGames = object.optString("limit_games");
            object.optString("status");
            coupon.iconTitle = object.optString("icon_title");
            coupon.iconType = object.optInt("icon_type");

            // A ButtonInfo is always attached once the object is non-null; without a button node
            // its fields keep their defaults.
            coupon.button = new ButtonInfo();
            JSONObject btn = object.optJSONObject("button");
            if (null != btn) {
                coupon.button.name = btn.optString("name");
                coupon.button.func = btn.optString("func");
                // highlight is true when style is 0 or missing, and false for any other style.
                coupon.button.highlight = btn.optInt("style", 0) == 0;
            }
        }
    }

    static final class ButtonInfo {
        String name;
        String func;
        boolean highlight;
    }

    public static final class ActivityInfo {
        public String url;
        // 标题
        public String title;
        JSONObject enter;
        /**
         * Set only when the reply has no activity node.
         */
        boolean closed;
    }

    @Override
    public final boolean isSuccess(int code, JSONObject body) {
        JsonRuleChecker checker = new JsonRuleChecker();
        checker.addExpectedValue(200, "code");
        checker.addOptionalPath("result");

        return checker.validate(body);
    }

    @Override
    public final void parse(JSONObject data) {
        // 尊龙 VIP 信息
        vip.parse(data.optJSONObject("vip"));

        // 其它活动信息
        final JSONObject activityInfo = data.optJSONObject("activity");
        if (null == activityInfo) {
            activity.closed = true;
        } else {
            activity.title = activityInfo.optString("title");
            activity.url = activityInfo.optString("url");
            activity.enter = activityInfo.optJSONObject("enter");
        }

        // 优惠券盒子中的信息
        final JSONObject box = data.optJSONObject("coupon_box");
        if (null != box) {
            couponBox.title = box.optString("title");
            couponBox.quota = box.optString("quota");
            couponBox.minRecharge = box.optString("min_recharge");
            // button
            JSONObject btn = box.optJSONObject("button");
            if (null != btn) {
                couponBox.buttonName = btn.optString("name");
            }
        }

        // coupons
        JSONArray couponArray = data.optJSONArray("coupons");
        // Lists are appended to rather than cleared, so each parse call adds its coupons to
        // whatever is already there.
        if (null != couponArray) {
            for (int i = 0; i < couponArray.length(); i++) {
                JSONObject group = couponArray.optJSONObject(i);
                if (null == group) {
                    // A non-object entry ends parsing of all remaining groups, so a null at index
                    // 0 leaves both coupon lists and both titles unset.
                    return;
                }

                // Only indexes 0 and 1 are used: index 0 fills title and coupons, index 1 fills
                // title2 and coupons2.
                if (i == 0) {
                    title = group.optString("title");
                    final JSONArray c = group.optJSONArray("coupons");
                    if (null != c) {
                        for (int k = 0; k < c.length(); k++) {
                            CouponInfo coupon = new CouponInfo();
                            // A non-object coupon entry still adds a CouponInfo, with null fields
                            // and a null button.
                            CouponInfo.parseFrom(coupon, c.optJSONObject(k));
                            coupons.add(coupon);
                        }
                    }
                } else if (i == 1) {
                    title2 = group.optString("title");
                    final JSONArray c = group.optJSONArray("coupons");
                    if (null != c) {
                        for (int k = 0; k < c.length(); k++) {
                            CouponInfo coupon = new CouponInfo();
                            CouponInfo.parseFrom(coupon, c.optJSONObject(k));
                            coupons2.add(coupon);
                        }
                    }
                }
            }
        }
    }
}
