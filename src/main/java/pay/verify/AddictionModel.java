/*
 * Holds what the anti-addiction dialog shows when an order is refused for identity reasons:
 * spending limits, tip text, a detail link, a forum id and button labels from the nested data
 * object, plus the reminder and countdown fields and the overlay transparency from the top-level
 * object. A new instance keeps nulls, zeros and the 0.6 transparency default until fromJson fills
 * it in place.
 */
package pay.verify;

import android.text.TextUtils;

import org.json.JSONObject;

public final class AddictionModel {
    private String oneLimitMoney;
    private String monthLimitMoney;
    public String tips;
    // 是否显示详情按钮
    public boolean isShowDetail;
    // 详情按钮跳转 url
    public String detailUrl;
    // 按钮个数
    public int buttonNum;
    public int forumsId;
    // 第一个按钮文案
    public String button1Content;
    // 第二个按钮文案，仅在有两个按钮时读取
    public String button2Content;
    /**
     * 透明度
     */
    public float transparency = 0.6f;

    // 防沉迷的提前时间
    public long beforeStart;
    // 防沉迷的提前时间alert 格式
    public String beforeStartFormat;
    // 防沉迷的提醒 alert title
    public String beforeStartTitle;
    // 防沉迷的浮层 title
    public String beforeStartCountdownTitle;
    // 防沉迷的浮层时间
    public String beforeStartCountdownFormat;
    // 防沉迷的浮层倒计时
    public long beforeStartCountdown;
    // 防沉迷的文案
    public String beforeStartText;

    /**
     * Reads two levels of the response: limit, tip, detail and button fields come from the "data"
     * child, while the before-start fields and transparency come from extObject itself. If "data"
     * is missing or not an object it returns at once, so the top-level fields are left unset too.
     * Missing keys give "" for strings and 0 for numbers.
     */
    void fromJson(JSONObject extObject) {
        JSONObject resultDic = extObject.optJSONObject("data");
        if (null == resultDic) {
            return;
        }
        oneLimitMoney = resultDic.optString("one_limit_money");
        monthLimitMoney = resultDic.optString("month_limit_money");
        tips = resultDic.optString("tips");
        // Only the integer 1 turns the detail button on; 0, 2 or a missing key all give false.
        isShowDetail = resultDic.optInt("is_show_detail") == 1;
        detailUrl = resultDic.optString("detail_url");
        buttonNum = resultDic.optInt("button_num");
        forumsId = resultDic.optInt("forums_id");
        button1Content = resultDic.optString("button1_content");
        // The second label is read only when button_num is exactly 2; for 0, 1 or 3 it becomes ""
        // even if the key is present.
        button2Content = (buttonNum == 2) ? resultDic.optString("button2_content") : "";

        beforeStart = extObject.optLong("before_start");
        beforeStartFormat = extObject.optString("before_start_format");
        beforeStartTitle = extObject.optString("before_start_title");
        beforeStartCountdownTitle = extObject.optString("before_start_countdown_title");
        beforeStartCountdownFormat = extObject.optString("before_start_countdown_format");
        beforeStartCountdown = extObject.optLong("before_start_countdown");
        beforeStartText = extObject.optString("before_start_text");
        // Transparency stays at 0.6 when the key is absent or empty, and a value such as "0.8"
        // replaces it. Text that is not a number makes parseFloat throw NumberFormatException out
        // of fromJson.
        String mTransparency = extObject.optString("transparency");
        if (!TextUtils.isEmpty(mTransparency)) {
            transparency = Float.parseFloat(mTransparency);
        }
    }

    /**
     * Lists only the data-level fields; the before-start fields and transparency are left out.
     */
    @Override
    public String toString() {
        return "AddictionModel{" +
                "oneLimitMoney='" + oneLimitMoney + '\'' +
                ", monthLimitMoney='" + monthLimitMoney + '\'' +
                ", tip='" + tips + '\'' +
                ", isShowDetail=" + isShowDetail +
                ", detailUrl='" + detailUrl + '\'' +
                ", buttonNum=" + buttonNum +
                ", forumsId=" + forumsId +
                ", button1='" + button1Content + '\'' +
                ", button2='" + button2Content + '\'' +
                '}';
    }
}
