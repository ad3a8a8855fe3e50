/*
 * Turns the pay-info reply into a delayed coupon and a VIP detail, which the retain dialog and the
 * VIP banner read. isSuccess accepts a reply only when its code is 200, with result allowed as an
 * optional path. parse always creates both holders and fills them from the object it is given. VIP
 * fields come from vipInfo when present, and retain-dialog fields come from interrupt when
 * present.
 */
package app.pay.vip;

import app.res.ResourceIds;

import app.operate.ResourceUtils;

import app.json.callback.JsonResultHandler;

import app.domain.JsonRuleChecker;

import cn.m4399.operate.recharge.status.PayStatusInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PayInfoResponse implements JsonResultHandler {

  CouponPair coupons;
  VipDetail vipDetail;

  @Override
  public boolean isSuccess(int i, JSONObject object) {
    JsonRuleChecker checker = new JsonRuleChecker();
    checker.addExpectedValue(200, "code");
    checker.addOptionalPath("result");
    return checker.validate(object);
  }

  @Override
  public void parse(JSONObject object) {
    // Both holders are replaced on every parse, so an object without these keys still gives
    // non-null holders with empty fields.
    coupons = new CouponPair();
    CouponPair.Coupon bestCoupon = new CouponPair.Coupon();
    bestCoupon.parse(object.optJSONObject("best"));

    coupons.delayed = new CouponPair.Coupon();
    coupons.delayed.parse(object.optJSONObject("delayed"));

    vipDetail = new VipDetail();
    vipDetail.vipLevel = object.optString("vipLevel");

    JSONObject vipInfo = object.optJSONObject("vipInfo");
    if (vipInfo != null) {
      int level = vipInfo.optInt("level");
      // A missing level reads as 0, and 0 or less fills the format with an empty string; for
      // example, level 3 formats the string with 3.
      vipDetail.levelText =
          ResourceUtils.getStringFormat(ResourceIds.m4399_ope_pay_vip_info_level, level > 0 ? level : "");
      vipInfo.optString("text");
      vipInfo.optInt("nextLevel");
      vipInfo.optInt("needScore");
      vipDetail.score = vipInfo.optInt("score");
      vipDetail.rate = vipInfo.optInt("rate");
      // True only when the value is exactly 1; a missing key reads as 0 and gives false.
      vipDetail.show = vipInfo.optInt("show") == 1;
      vipDetail.noVipText = vipInfo.optString("noVipText");
      vipDetail.maxText = vipInfo.optString("maxText");
      vipDetail.upgradeText = vipInfo.optString("upgradeText");
      // The key is read as upgradeField; bindVipBanner uses its first one or two entries as key
      // names to look up in each level object.
      vipDetail.upgradeFields = vipInfo.optJSONArray("upgradeField");
      // Keyed by level number as text, for example "4", with each entry holding a score threshold
      // and upgrade values that bindVipBanner walks.
      vipDetail.levels = vipInfo.optJSONObject("levels");
      vipDetail.highest = vipInfo.optInt("highest", 0) == 1;
    }

    JSONObject interrupt = object.optJSONObject("interrupt");
    if (interrupt != null) {
      // Any interrupt object clears interruptable, which makes PayRetainHelper show the retain
      // dialog instead of reporting SUCCESS at once.
      vipDetail.interruptable = false;
      vipDetail.interruptTitle = interrupt.optString("title");
      // When content is a JSON object, optString returns its JSON text here.
      vipDetail.interruptContent = interrupt.optString("content");

      // An object content is also parsed as a VIP card, and RetainDialog then shows that card
      // instead of the plain text.
      if (interrupt.optJSONObject("content") != null) {
        vipDetail.interruptCard = new PayStatusInfo.VipInfo();
        vipDetail.interruptCard.parse(interrupt.optJSONObject("content"));
      }

      JSONArray buttons = interrupt.optJSONArray("buttons");
      if (buttons != null) {
        // Entry 0 names the dialog's positive button and entry 1 its negative one; a missing entry
        // leaves that name null.
        JSONObject cancel = buttons.optJSONObject(0);
        if (cancel != null) {
          vipDetail.button1Name = cancel.optString("name");
        }

        JSONObject confirm = buttons.optJSONObject(1);
        if (confirm != null) {
          vipDetail.button2Name = confirm.optString("name");
        }
      }

      JSONObject linkObj = interrupt.optJSONObject("link");
      if (linkObj != null) {
        vipDetail.linkName = linkObj.optString("name");
        vipDetail.linkUrl = linkObj.optString("url");
      }
    }
  }

  public static final class VipDetail {

    public String vipLevel;
    String levelText;
    int score;
    int rate;
    boolean show;
    String noVipText;
    String maxText;
    String upgradeText;
    JSONArray upgradeFields;
    JSONObject levels;
    boolean highest;
    /**
     * Stays true unless the reply carries an interrupt object.
     */
    boolean interruptable = true;
    String interruptTitle;
    String interruptContent;
    String button1Name;
    String button2Name;
    String linkName;
    String linkUrl;
    PayStatusInfo.VipInfo interruptCard;
  }

  public static final class CouponPair {

    public Coupon delayed;

    public static final class Coupon {

      public String couponId;
      public String name;
      public String quota;

      /**
       * Null data leaves every field null. Only id, name and quota are kept.
       */
      public void parse(JSONObject couponData) {
        if (couponData == null) {
          return;
        }

        couponId = couponData.optString("id");
        name = couponData.optString("name");
        this.quota = couponData.optString("quota");
        String minRecharge = couponData.optString("min_recharge");
        String expireTime = couponData.optString("expire_time");
        String expire = couponData.optString("expire");
        String useTime = couponData.optString("use_time");
        String limitGames = couponData.optString("limit_games");
        String status = couponData.optString("status");
        String iconTitle = couponData.optString("icon_title");
        int useable = couponData.optInt("useable");
        int type = couponData.optInt("type");
        int iconType = couponData.optInt("icon_type");
      }
    }
  }
}
