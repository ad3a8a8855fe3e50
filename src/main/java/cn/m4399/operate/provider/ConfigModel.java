/*
 * Turns the init configuration response into typed per-feature sections. As a JsonResultHandler,
 * isSuccess vets the response and parse only stores it; load must then be called with a second
 * JSON object. load builds every section, reading each section's switch flag from that object's
 * same-named child and the other fields from the stored response's child, and then drops the
 * stored response. optSubObject puts an empty object in place of any missing or non-object key, so
 * absent data falls back to empty strings, zero or a stated fallback instead of null.
 */
package cn.m4399.operate.provider;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

import app.domain.JsonRuleChecker;
import app.gamebox.GameBoxManager;
import app.json.callback.JsonResultHandler;
import app.res.PaySdk;

/**
 * On a successful request, ConfigResultCallback stores the instance it receives on InitManager's
 * config field.
 */
public final class ConfigModel implements JsonResultHandler {
    /**
     * Set by parse and read only by load, which clears it afterwards; a second load call therefore
     * sees null and rebuilds every section from defaults, apart from the switch flags taken from
     * extra.
     */
    private JSONObject rawConfig;

    public String gameKey;

    /**
     * basic through health, and fufei, stay null until load assigns them; each load call replaces
     * them with new objects.
     */
    public BasicConfig basic;
    public StatisticsConfig statistics;
    public UpdateConfig update;
    public MaintainConfig maintain;
    public LoginConfig login;
    public QuickLoginConfig quickLogin;
    public ProtectConfig protect;
    public AssistConfig assist;
    public GameBoxConfig gamebox;
    public PayConfig pay;
    public OperateConfig operate;
    public DuJiaConfig dujia;
    public CustomerConfig customer;
    public CouponConfig coupon;
    public FcmConfig fcm;
    public HealthConfig health;
    public FuFeiConfig fufei;
    public PromptConfig prompt;

    /**
     * Carries only the switch flag, read from the extra object's fufei child; the response itself
     * is never consulted.
     */
    public static final class FuFeiConfig extends BaseConfig {

        FuFeiConfig(JSONObject json) {
            super(json, "fufei");
        }

        @Override
        public String toString() {
            return "FuFei{"
                    + "switched=" + switched
                    + "} " + super.toString();
        }
    }

    /**
     * Reads the health child: url and fail_times from its top level, and the dialog text and
     * buttons from its config child.
     */
    public static final class HealthConfig extends BaseConfig {

        public final String url;

        public final int failTimes;

        public String title, content;
        public ButtonEntity[] buttons;

        /**
         * json is the stored response and src is the extra object; the switch comes from src and
         * everything else from json.
         */
        HealthConfig(JSONObject json, JSONObject src) {
            super(src, "health");

            json = optSubObject(json, "health");

            url = json.optString("url");
            failTimes = json.optInt("fail_times");

            // Without a config child, title, content and buttons stay null, while url and
            // failTimes are already set (empty string and 0 when absent).
            json = json.optJSONObject("config");
            if (json == null) {
                return;
            }
            title = json.optString("title");
            content = json.optString("content");

            // buttons is sized to the array length, so an empty array gives a zero-length array
            // and a missing array leaves it null; each entry takes its action from the func key
            // and its name from name.
            JSONArray buttonsJson = json.optJSONArray("buttons");
            if (buttonsJson != null) {
                final int count = buttonsJson.length();
                buttons = new ButtonEntity[count];
                for (int i = 0; i < count; i++) {
                    buttons[i] = new ButtonEntity();
                    JSONObject item = buttonsJson.optJSONObject(i);

                    buttons[i].action = item.optString("func");
                    buttons[i].name = item.optString("name");
                }
            }
        }

        @Override
        public String toString() {
            return "Health{"
                    + "switched=" + switched
                    + ", url='" + url + '\''
                    + ", title='" + title + '\''
                    + ", content='" + content + '\''
                    + ", buttons=" + Arrays.toString(buttons)
                    + "}";
        }

        /**
         * Holder for one dialog button; a key absent from the response gives an empty string.
         */
        public static final class ButtonEntity {
            public String action;
            public String name;

            @Override
            public String toString() {
                return new StringBuilder()
                        .append("ButtonEntity{")
                        .append("action='").append(action).append('\'')
                        .append(", name='").append(name).append('\'')
                        .append('}')
                        .toString();
            }
        }
    }

    /**
     * do_logout is true only when it is exactly 1; the secret and the two intervals start from
     * defaults that the response can override under the rules below.
     */
    public static final class FcmConfig extends BaseConfig {
        public final String ptId;
        public boolean doLogout;
        /**
         * This default is kept when the response's secret is missing or empty, and hasSecret then
         * stays false, so callers can tell it apart from a server value.
         */
        public String secret = "{FCM_SECRET_PLACEHOLDER}";
        public boolean hasSecret;
        public int defaultInterval = 75, underageRetryInterval = 2;
        public int underageRetryTimes;

        FcmConfig(JSONObject json, JSONObject src) {
            super(src, "fcm");

            json = optSubObject(json, "fcm");
            ptId = json.optString("ptid");
            doLogout = json.optInt("do_logout") == 1;
            // A non-empty secret is stored wrapped in braces, so "abc" becomes "{abc}", and
            // hasSecret turns true.
            String initSecret = json.optString("secret");
            if (!TextUtils.isEmpty(initSecret)) {
                secret = "{" + initSecret + "}";
                hasSecret = true;
            }
            // Only positive values replace the defaults: default_interval 120 sets 120, while 0, a
            // negative number or a missing key keeps 75; underage_retry_interval follows the same
            // rule against 2.
            if (json.optInt("default_interval", 0) > 0) {
                defaultInterval = json.optInt("default_interval");
            }
            if (json.optInt("underage_retry_interval", 0) > 0) {
                underageRetryInterval = json.optInt("underage_retry_interval");
            }
            // Unlike the intervals, retry times takes any value as sent, including 0 or negatives,
            // and is 0 when absent.
            underageRetryTimes = json.optInt("underage_retry_times", 0);
        }

        @Override
        public String toString() {
            return "Fcm{"
                    + "switched=" + switched
                    + ", ptId=" + ptId
                    + "} " + super.toString();
        }
    }

    /**
     * Four entry URLs from the coupon child, each an empty string when absent; the V2 pair is read
     * independently of the first pair.
     */
    public static final class CouponConfig extends BaseConfig {
        public final String myEnterUrl;
        public final String moreEnterUrl;
        public final String myEnterUrlV2;
        public final String moreEnterUrlV2;

        CouponConfig(JSONObject json, JSONObject src) {
            super(src, "coupon");

            json = optSubObject(json, "coupon");
            myEnterUrl = json.optString("my_enter_url");
            moreEnterUrl = json.optString("more_enter_url");
            myEnterUrlV2 = json.optString("my_enter_url_v2");
            moreEnterUrlV2 = json.optString("more_enter_url_v2");
        }

        @Override
        public String toString() {
            return "Coupon{"
                    + "switched=" + switched
                    + ", myEnterUrl='" + myEnterUrl + '\''
                    + ", moreEnterUrl='" + moreEnterUrl + '\''
                    + ", myEnterUrlV2='" + myEnterUrlV2 + '\''
                    + ", moreEnterUrlV2='" + moreEnterUrlV2 + '\''
                    + "} " + super.toString();
        }
    }

    /**
     * Single entry URL from the customer child, empty when absent.
     */
    public static final class CustomerConfig extends BaseConfig {
        public final String enterUrl;

        CustomerConfig(JSONObject json, JSONObject src) {
            super(src, "customer");

            json = optSubObject(json, "customer");
            enterUrl = json.optString("enter_url");
        }

        @Override
        public String toString() {
            return "Customer{"
                    + "switched=" + switched
                    + ", enterUrl='" + enterUrl + '\''
                    + "} " + super.toString();
        }
    }

    /**
     * Built from one element of the dujia gift array; missing keys give an empty id or URL and
     * type 0.
     */
    public static final class DuJiaGift {
        public final String giftId;
        public final String giftUrl;
        public final int type;

        DuJiaGift(JSONObject json) {
            this.giftId = json.optString("gift_id");
            this.giftUrl = json.optString("gift_url");
            this.type = json.optInt("type");
        }

        @Override
        public String toString() {
            return "DuJiaGift{"
                    + "id='" + giftId + '\''
                    + ", url='" + giftUrl + '\''
                    + ", type='" + type + '\''
                    + '}';
        }
    }

    /**
     * Same shape as DuJiaGift, built from one element of the activity array.
     */
    public static final class DuJiaActivity {
        public final String activityId;
        public final String activityUrl;
        public final int type;

        DuJiaActivity(JSONObject json) {
            activityId = json.optString("activity_id");
            activityUrl = json.optString("activity_url");
            type = json.optInt("type");
        }

        @Override
        public String toString() {
            return "DuJiaActivity{"
                    + "id='" + activityId + '\''
                    + ", url='" + activityUrl + '\''
                    + ", type='" + type + '\''
                    + '}';
        }
    }

    /**
     * Flattens the dujia child into gift and activity lists, an activate block nested several
     * objects deep, and per-feature switches; each nested level goes through optSubObject, so a
     * missing level leaves its fields empty or 0.
     */
    public static final class DuJiaConfig extends BaseConfig {
        public final boolean giftSwitched;
        public final ArrayList<DuJiaGift> giftList = new ArrayList<>();
        public final boolean activitySwitched;
        public final ArrayList<DuJiaActivity> activityList = new ArrayList<>();
        public final boolean circleSwitched;
        public final boolean updateSwitched;

        public final boolean activateSwitched;
        public final int activateMode;
        public final boolean activateKbSwitch;
        public final String activatePopupTitle;
        public final String activatePopupBtnText;
        public final String activatePopupBtnUrl;
        public final String activateCodeLabel;
        public final String activateTips;
        public final String activateGetCdkBtnText;
        public final String activateGetCdkFunc;
        public final int activateGetCdkOpenType;
        public final String activateGetCdkCircleId;
        public final String activateGetCdkForumsId;
        public final String activateGetCdkTid;
        public final String activateGetCdkUrl;
        public final int activateGetCdkActivityId;
        public final String activateGetCdkActivityUrl;
        public final int activateGetCdkGiftId;
        public final String activateGetCdkGiftUrl;
        public final String activateBtnOkText;
        public final String activateBtnOkFunc;

        DuJiaConfig(JSONObject json, JSONObject src) {
            super(src, "dujia");

            json = optSubObject(json, "dujia");

            // The lists are initialised before this body runs, so they are never null and stay
            // empty when there is no array.
            JSONArray gitListJson = json.optJSONArray("gift");
            if (gitListJson != null) {
                for (int i = 0; i < gitListJson.length(); i++) {
                    JSONObject item = gitListJson.optJSONObject(i);
                    // Entries that are not objects, such as numbers or nulls, are skipped rather
                    // than ending the loop, so list positions need not match array positions.
                    if (item == null) {
                        continue;
                    }
                    giftList.add(new DuJiaGift(item));
                }
            }

            JSONArray activityListJson = json.optJSONArray("activity");
            if (activityListJson != null) {
                for (int i = 0; i < activityListJson.length(); i++) {
                    JSONObject item = activityListJson.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    activityList.add(new DuJiaActivity(item));
                }
            }

            // The activate child holds mode and kb_switch (true only when 1) plus two dialog
            // blocks: popup with its btn_ok, and popup_inside with a get-code button and its own
            // btn_ok.
            JSONObject activateJson = optSubObject(json, "activate");

            activateMode = activateJson.optInt("mode");
            activateKbSwitch = activateJson.optInt("kb_switch", 0) == 1;

            JSONObject popupJson = optSubObject(activateJson, "popup");
            activatePopupTitle = popupJson.optString("title");

            // This btn_ok is popup's child, separate from the btn_ok under popup_inside read
            // further down.
            JSONObject btnOkJson = optSubObject(popupJson, "btn_ok");
            activatePopupBtnText = btnOkJson.optString("name");
            // url falls back explicitly to an empty string, the same value optString gives for a
            // missing key.
            activatePopupBtnUrl = btnOkJson.optString("url", "");

            JSONObject popupInsideJson = optSubObject(activateJson, "popup_inside");

            activateCodeLabel = popupInsideJson.optString("code_label");
            activateTips = popupInsideJson.optString("tips");

            // The get-code button fields come from this child of popup_inside; open_type,
            // activity_id and gift_id are read as ints and the rest as strings, each 0 or empty
            // when absent.
            JSONObject gixufushijie = optSubObject(popupInsideJson, "btn_4399game");

            activateGetCdkBtnText = gixufushijie.optString("name");
            activateGetCdkFunc = gixufushijie.optString("func");
            activateGetCdkOpenType = gixufushijie.optInt("open_type");
            activateGetCdkCircleId = gixufushijie.optString("circle_id");
            activateGetCdkForumsId = gixufushijie.optString("forums_id");
            activateGetCdkTid = gixufushijie.optString("tid");
            activateGetCdkUrl = gixufushijie.optString("url");
            activateGetCdkActivityId = gixufushijie.optInt("activity_id");
            activateGetCdkActivityUrl = gixufushijie.optString("activity_url");
            activateGetCdkGiftId = gixufushijie.optInt("gift_id");
            activateGetCdkGiftUrl = gixufushijie.optString("gift_url");

            JSONObject okJson = optSubObject(popupInsideJson, "btn_ok");

            activateBtnOkText = okJson.optString("name");
            activateBtnOkFunc = okJson.optString("func");

            // These switches default to 1, meaning on, when absent, unlike BaseConfig's switch; a
            // dujia payload without a switched child turns every feature on even while the
            // section's own switched is false.
            JSONObject switchedJson = optSubObject(json, "switched");
            giftSwitched = switchedJson.optInt("gift", 1) == 1;
            activitySwitched = switchedJson.optInt("activity", 1) == 1;
            circleSwitched = switchedJson.optInt("circle", 1) == 1;
            updateSwitched = switchedJson.optInt("update", 1) == 1;
            // The activate flag is read from the key active, not activate.
            activateSwitched = switchedJson.optInt("active", 1) == 1;
        }

        @Override
        public String toString() {
            return new StringBuilder()
                .append("DuJia{")
                .append("activitySwitched=").append(activitySwitched)
                .append(", activityList=").append(activityList)
                .append(", activateSwitched=").append(activateSwitched)
                .append(", activateMode=").append(activateMode)
                .append(", activateKbSwitch=").append(activateKbSwitch)
                .append(", activatePopupTitle='").append(activatePopupTitle).append('\'')
                .append(", activatePopupBtnText='").append(activatePopupBtnText).append('\'')
                .append(", activatePopupBtnUrl='").append(activatePopupBtnUrl).append('\'')
                .append(", activateCodeLabel='").append(activateCodeLabel).append('\'')
                .append(", activateTips='").append(activateTips).append('\'')
                .append(", activateGetCdkBtnText='").append(activateGetCdkBtnText).append('\'')
                .append(", activateGetCdkFunc='").append(activateGetCdkFunc).append('\'')
                .append(", activateGetCdkOpenType=").append(activateGetCdkOpenType)
                .append(", activateGetCdkCircleId='").append(activateGetCdkCircleId).append('\'')
                .append(", activateGetCdkForumsId='").append(activateGetCdkForumsId).append('\'')
                .append(", activateGetCdkTid='").append(activateGetCdkTid).append('\'')
                .append(", activateGetCdkUrl='").append(activateGetCdkUrl).append('\'')
                .append(", activateGetCdkGiftId=").append(activateGetCdkGiftId)
                .append(", activateGetCdkGiftUrl='").append(activateGetCdkGiftUrl).append('\'')
                .append(", activateGetCdkActivityId=").append(activateGetCdkActivityId)
                .append(", activateGetCdkActivityUrl='").append(activateGetCdkActivityUrl).append(
                    '\'')
                .append(", activateBtnOkText='").append(activateBtnOkText).append('\'')
                .append(", activateBtnOkFunc='").append(activateBtnOkFunc).append('\'')
                .append(", giftSwitched=").append(giftSwitched)
                .append(", giftList=").append(giftList)
                .append(", circleSwitched=").append(circleSwitched)
                .append(", updateSwitched=").append(updateSwitched)
                .append('}')
                .toString();
        }
    }

    /**
     * Three flags from the operate child, each true only when its value is exactly 1.
     */
    public static final class OperateConfig extends BaseConfig {
        public final boolean activationCheck;
        public final boolean shareSwitch;
        public final boolean commentSwitch;

        OperateConfig(JSONObject json, JSONObject src) {
            super(src, "operate");

            json = optSubObject(json, "operate");
            activationCheck = json.optInt("activation_check", 0) == 1;
            shareSwitch = json.optInt("share_switch", 0) == 1;
            commentSwitch = json.optInt("comment_switch", 0) == 1;
        }

        @Override
        public String toString() {
            return "Operate{"
                    + "switched=" + switched
                    + ", activationCheck=" + activationCheck
                    + ", shareSwitch=" + shareSwitch
                    + ", commentSwitch=" + commentSwitch
                    + "} " + super.toString();
        }
    }

    /**
     * Like FuFeiConfig, built from the extra object alone and holding only its switch flag.
     */
    public static final class PayConfig extends BaseConfig {

        public PayConfig(JSONObject json) {
            super(json, "pay");
        }

        @Override
        public String toString() {
            return "Pay{"
                    + "switched=" + switched
                    + "} " + super.toString();
        }
    }

    /**
     * Reads the basic, circle, raiders and gift children of the gamebox child; ids default to 0
     * and strings to empty.
     */
    public static final class GameBoxConfig extends BaseConfig {
        public final int boxId;
        public final int forumsId;
        public final int circleId;
        public final String downloadUrl;
        public final String apkDownloadUrl;
        public final String circleAction;
        public final String circleWap;
        public final String raiderAction;
        public final String raiderWap;
        public final String giftAction;
        public final String giftWap;

        GameBoxConfig(JSONObject json, JSONObject src) {
            super(src, "gamebox");

            json = optSubObject(json, "gamebox");
            JSONObject baseJson = optSubObject(json, "basic");
            boxId = baseJson.optInt("box_id");
            forumsId = baseJson.optInt("forums_id");
            circleId = baseJson.optInt("circle_id");
            downloadUrl = baseJson.optString("download_url");
            apkDownloadUrl = baseJson.optString("apk_download_url");

            JSONObject action = optSubObject(json, "circle");
            circleAction = action.optString("action");
            circleWap = action.optString("wap");

            action = optSubObject(json, "raiders");
            raiderAction = action.optString("action");
            raiderWap = action.optString("wap");

            action = optSubObject(json, "gift");
            giftAction = action.optString("action");
            giftWap = action.optString("wap");
            // Runs after all fields are set and receives the basic child, which is an empty object
            // when the response has none.
            GameBoxManager.parseConfig(baseJson);
        }

        @Override
        public String toString() {
            return "GameBox{"
                    + "boxId=" + boxId
                    + ", forumsId=" + forumsId
                    + ", circleId=" + circleId
                    + ", downloadUrl='" + downloadUrl + '\''
                    + ", apkDownloadUrl='" + apkDownloadUrl + '\''
                    + ", circleAction='" + circleAction + '\''
                    + ", circleWap='" + circleWap + '\''
                    + ", raiderAction='" + raiderAction + '\''
                    + ", raiderWap='" + raiderWap + '\''
                    + ", giftAction='" + giftAction + '\''
                    + ", giftWap='" + giftWap + '\''
                    + "} " + super.toString();
        }
    }

    /**
     * Single entry URL from the assist child, empty when absent.
     */
    public static final class AssistConfig extends BaseConfig {

        public final String enterUrl;

        AssistConfig(JSONObject json, JSONObject src) {
            super(src, "assist");

            json = optSubObject(json, "assist");
            enterUrl = json.optString("enter_url");
        }

        @Override
        public String toString() {
            return "Assist{"
                    + "enterUrl='" + enterUrl + '\''
                    + "} " + super.toString();
        }
    }

    /**
     * Reads the protect child; every_time and captcha_type are raw ints that default to 0.
     */
    public static final class ProtectConfig extends BaseConfig {
        public final int everyTime;
        public final boolean kickCheckEnabled;
        public final int captchaType;

        ProtectConfig(JSONObject json, JSONObject src) {
            super(src, "protect");

            json = optSubObject(json, "protect");
            everyTime = json.optInt("every_time");
            // A captcha_switch of 2 or 3 turns the kick check on; 0, 1, any other value or a
            // missing key leaves it off.
            kickCheckEnabled = json.optInt("captcha_switch") == 3 || json.optInt("captcha_switch") == 2;
            captchaType = json.optInt("captcha_type");
        }

        @Override
        public String toString() {
            return "Protect{"
                    + "everyTime=" + everyTime
                    + ", kickCheckEnabled=" + kickCheckEnabled
                    + ", captchaType=" + captchaType
                    + "} " + super.toString();
        }
    }

    /**
     * Each flag from the login child is true only when exactly 1; protocol is empty when absent.
     */
    public static final class LoginConfig extends BaseConfig {
        public final boolean authLogin, onlyAuthLogin, singleLogin, skipLogin, isShowAge;
        public final String protocol;
        public String domainPrimary;
        public String domainBackup;

        LoginConfig(JSONObject json, JSONObject src) {
            super(src, "login");

            json = optSubObject(json, "login");

            skipLogin = json.optInt("skip_login", 0) == 1;
            authLogin = json.optInt("auth_login", 0) == 1;
            onlyAuthLogin = json.optInt("only_auth_login", 0) == 1;
            singleLogin = json.optInt("single_login", 0) == 1;
            isShowAge = json.optInt("is_show_age", 0) == 1;
            protocol = json.optString("protocol");

            // domainPrimary comes from key s and domainBackup from r; both stay null when
            // user_domain is absent, but become empty strings when it exists without them.
            JSONObject userDomain = json.optJSONObject("user_domain");
            if (userDomain != null) {
                domainPrimary = userDomain.optString("s");
                domainBackup = userDomain.optString("r");
            }
        }

        @Override
        public String toString() {
            return "Login{"
                    + "switched=" + switched
                    + ", authLogin=" + authLogin
                    + ", onlyAuthLogin=" + onlyAuthLogin
                    + ", skipLogin=" + skipLogin
                    + ", isShowAge=" + isShowAge
                    + "} " + super.toString();
        }
    }

    /**
     * One-tap login: timeout (ms, as text, 5000 when missing) bounds the start of the carrier's
     * SDK.
     */
    public static final class QuickLoginConfig extends BaseConfig {
        public final String timeout;

        QuickLoginConfig(JSONObject json, JSONObject src) {
            super(src, "quick_login");
            // The switch flag comes from extra's quick_login child, while the timeout comes from
            // the response's child of the same name.
            timeout = optSubObject(json, "quick_login").optString("timeout", "5000");
        }
    }

    /**
     * Reads the maintain child; state and cancelable are true only when exactly 1, and duration is
     * 0 when absent.
     */
    public static final class MaintainConfig extends BaseConfig {
        public final boolean state;
        public final String title;
        public final String url;
        public final int duration;
        public final boolean cancelable;

        MaintainConfig(JSONObject json, JSONObject src) {
            super(src, "maintain");

            json = optSubObject(json, "maintain");
            state = json.optInt("state", 0) == 1;
            title = json.optString("title");
            url = json.optString("url");
            duration = json.optInt("duration");
            cancelable = json.optInt("cancelable", 0) == 1;
        }

        @Override
        public String toString() {
            return "Maintain{"
                    + "switched=" + switched
                    + ", state=" + state
                    + ", title='" + title + '\''
                    + ", url='" + url + '\''
                    + ", duration=" + duration
                    + ", cancelable=" + cancelable
                    + "} " + super.toString();
        }
    }

    /**
     * auto_update is true only when it is exactly 1.
     */
    public static final class UpdateConfig extends BaseConfig {
        public final boolean autoUpdate;

        UpdateConfig(JSONObject json, JSONObject src) {
            super(src, "update");

            json = optSubObject(json, "update");
            autoUpdate = json.optInt("auto_update", 0) == 1;
        }

        @Override
        public String toString() {
            return "Update{"
                    + "switched=" + switched
                    + ", autoUpdate=" + autoUpdate
                    + "} " + super.toString();
        }
    }

    /**
     * Reads the statistics child; the URLs default to empty strings and the three timings to fixed
     * fallbacks.
     */
    public static final class StatisticsConfig extends BaseConfig {
        public final String collectUrl;
        public final int heartbeatTime;
        public final int watcherTime;
        public final int foregroundTime;
        public final String clickUrl;

        StatisticsConfig(JSONObject json, JSONObject src) {
            super(src, "statistics");

            json = optSubObject(json, "statistics");
            collectUrl = json.optString("collect_url");

            //  提供缺省值，确保心跳可工作。
            heartbeatTime = json.optInt("heartbeat_time", 50);
            // The fallbacks apply only when a key is missing or cannot be read as a number, so an
            // explicit 0 is kept as 0, unlike FcmConfig, which ignores non-positive intervals.
            watcherTime = json.optInt("watcher_time", 5);
            foregroundTime = json.optInt("foreground_time", 30);
            clickUrl = json.optString("click_url");
        }

        @Override
        public String toString() {
            return "Statistics{"
                    + "switched=" + switched
                    + ", collectUrl='" + collectUrl + '\''
                    + ", heartbeatTime=" + heartbeatTime
                    + ", watcherTime=" + watcherTime
                    + ", clickUrl=" + clickUrl
                    + "} " + super.toString();
        }
    }

    /**
     * The only section built in load with no switch flag; it reads the basic child of the response
     * and never sees extra.
     */
    public static final class BasicConfig {
        public final String name;
        public final String gamePackage;
        public final String clientId;
        public final String runtime;
        public final int team;

        BasicConfig(JSONObject json) {
            json = optSubObject(json, "basic");
            name = json.optString("name");
            gamePackage = json.optString("package");
            clientId = json.optString("client_id");
            runtime = json.optString("runtime");
            team = json.optInt("team");
        }

        @Override
        public String toString() {
            return "Basic{"
                    + "gameName='" + name + '\''
                    + ", gamePackage='" + gamePackage + '\''
                    + ", clientId='" + clientId + '\''
                    + ", runtime='" + runtime + '\''
                    + ", team='" + team + '\''
                    + '}';
        }
    }

    /**
     * Supplies switched for every section that extends it: true only when json's child named
     * module has switch equal to 1, and false for a missing child or key; json must not be null
     * because it is dereferenced directly.
     */
    private static class BaseConfig {
        public boolean switched;

        public BaseConfig(JSONObject json, String module) {
            JSONObject itemJson = json.optJSONObject(module);
            if (itemJson != null) {
                switched = itemJson.optInt("switch", 0) == 1;
            } else {
                switched = false;
            }
        }
    }

    /**
     * Reads its keys from the top level of the given object rather than from a named child, and
     * has no switch flag; json must not be null.
     */
    public static final class PromptConfig {
        public final boolean promptEnabled;
        public final String promptTitle;
        public final String promptMessage;
        public final String issuesUrl;

        public PromptConfig(JSONObject json) {
            this.promptEnabled = json.optInt("prompt_enabled", 0) == 1;
            this.promptTitle = json.optString("prompt_title");
            this.promptMessage = json.optString("prompt_message");
            this.issuesUrl = json.optString("issues_url");
        }
    }

    /**
     * Never returns null: a null parent, a missing key or a non-object value all yield a fresh
     * empty JSONObject, which lets every constructor chain optString and optInt calls without null
     * checks; for example optSubObject(null, "basic") returns {}.
     */
    static JSONObject optSubObject(JSONObject json, String name) {
        JSONObject object = null;
        if (json != null) {
            object = json.optJSONObject(name);
        }
        if (object == null) {
            object = new JSONObject();
        }

        return object;
    }

    /**
     * Must follow parse, since every section except pay and fufei is built from rawConfig; extra
     * must be non-null because BaseConfig reads it directly.
     */
    final void load(JSONObject extra) {
        // gameKey comes from the SDK's current config, not from the response.
        gameKey = PaySdk.getInstance().getConfig().getGameKey();

        basic = new BasicConfig(rawConfig);
        statistics = new StatisticsConfig(rawConfig, extra);
        update = new UpdateConfig(rawConfig, extra);
        maintain = new MaintainConfig(rawConfig, extra);
        login = new LoginConfig(rawConfig, extra);
        quickLogin = new QuickLoginConfig(rawConfig, extra);
        protect = new ProtectConfig(rawConfig, extra);
        assist = new AssistConfig(rawConfig, extra);
        gamebox = new GameBoxConfig(rawConfig, extra);
        // Pay and fufei are built from extra alone.
        pay = new PayConfig(extra);
        operate = new OperateConfig(rawConfig, extra);
        dujia = new DuJiaConfig(rawConfig, extra);
        customer = new CustomerConfig(rawConfig, extra);
        coupon = new CouponConfig(rawConfig, extra);
        fcm = new FcmConfig(rawConfig, extra);
        health = new HealthConfig(rawConfig, extra);
        fufei = new FuFeiConfig(extra);

        // Once cleared, toString prints rawConfig as null.
        rawConfig = null;
    }

    @Override
    public boolean isSuccess(int statusCode, JSONObject response) {
        JsonRuleChecker parser = new JsonRuleChecker();
        parser.addExpectedValue(200, "code");
        parser.addOptionalPath("result");
        return parser.validate(response);
    }

    @Override
    public void parse(JSONObject response) {
        rawConfig = response;
    }

    @Override
    public String toString() {
        return "ConfigModelNew{"
                + "basic=" + basic
                + ", statistics=" + statistics
                + ", update=" + update
                + ", maintain=" + maintain
                + ", login=" + login
                + ", protect=" + protect
                + ", assist=" + assist
                + ", gamebox=" + gamebox
                + ", pay=" + pay
                + ", operate=" + operate
                + ", dujia=" + dujia
                + ", customer=" + customer
                + ", coupon=" + coupon
                + ", fcm=" + fcm
                + ", rawConfig=" + rawConfig
                + '}';
    }
}
